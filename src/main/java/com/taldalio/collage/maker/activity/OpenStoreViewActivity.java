package com.taldalio.collage.maker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.utils.ImageItem;

/**
 * Large preview of one store photo. The item comes as the "object" extra and its store row as
 * "position"; by StoreActivity's mapping the full-size URL is held in the description.
 */
public class OpenStoreViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_store_view);

        ImageItem item = (ImageItem) getIntent().getSerializableExtra("object");
        int row = getIntent().getIntExtra("position", 0);

        ((TextView) findViewById(R.id.txt_title)).setText(item.getTag() + " (" + row + " images)");
        Glide.with(this).load(item.getDescription()).into((ImageView) findViewById(R.id.img_photo));

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
