/*
 * Lets the user pick photos from the scanned albums and passes them on to an editor. Albums come
 * from LoadDataService. If its static dataLoaded flag is already set, the tabs are built at once;
 * otherwise a receiver for the "LoardDataComplete" broadcast builds them later and is unregistered
 * in onDestroy. The album pages report picks back through refreshSelection, which redraws the
 * picked strip and the count. Picks live in the static selectedImages list that the editors read,
 * and openEditor chooses FreeStyleActivity or CollageActivity from the "type" extra.
 */
package com.taldalio.collage.maker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.adapter.SelectedImageAdapter;
import com.taldalio.collage.maker.adapter.TabPagerAdapter;
import com.taldalio.collage.maker.service.LoadDataService;

import java.util.ArrayList;

/**
 * Picks up to maxSelection photos from the scanned albums, one tab per album, then opens the editor
 * named by the "type" extra. selectedImages holds one path per pick, so a photo picked twice is
 * listed twice.
 */
public class ImageSelectionActivity extends AppCompatActivity {

    /**
     * Static so that CollageActivity's loader can read the picks after this screen starts it; each
     * onCreate replaces it with a new empty list.
     */
    public static ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Used here only as the limit shown in the count; nothing in this class sets it.
     */
    public static int maxSelection;
    /**
     * Static handle to this screen's pager, replaced in each onCreate.
     */
    public static ViewPager viewPager;

    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private SelectedImageAdapter selectedAdapter;
    private TextView countText;
    private boolean receiverRegistered;

    /**
     * Shows the albums once LoadDataService has finished a scan that was still running when this
     * screen opened.
     */
    private final BroadcastReceiver dataLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAlbums();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        // A fresh list for each visit, created before the adapter below receives it, so picks from
        // an earlier visit are dropped.
        selectedImages = new ArrayList<>();

        countText = (TextView) findViewById(R.id.txt_selected_count);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Every selection change swaps the tab's custom view, coloured when selected and
                // plain when unselected.
                tab.setCustomView(null);
                tab.setCustomView(pagerAdapter.createTabViewWithColor(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
                tab.setCustomView(pagerAdapter.createTabView(tab.getPosition()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        RecyclerView selectedList = (RecyclerView) findViewById(R.id.selected_recyclerview);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedImageAdapter(this, selectedImages);
        selectedList.setAdapter(selectedAdapter);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.txt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditor();
            }
        });

        // If the scan finished before this screen opened, no broadcast will arrive, so the albums
        // are shown now; otherwise the receiver waits for the broadcast. receiverRegistered keeps
        // onDestroy from unregistering a receiver that was never registered.
        if (LoadDataService.dataLoaded) {
            showAlbums();
        } else {
            registerReceiver(dataLoadedReceiver, new IntentFilter("LoardDataComplete"));
            receiverRegistered = true;
        }
        refreshSelection();
    }

    /**
     * One tab per album, the current page's tab in colour.
     */
    private void showAlbums() {
        // The adapter is notified first so that getCount below reflects the loaded albums; the
        // tabs are then rebuilt from scratch, so a second call does not duplicate them.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.removeAllTabs();
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            View tabView = i == current ? pagerAdapter.createTabViewWithColor(i) : pagerAdapter.createTabView(i);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), i == current);
        }
    }

    /**
     * Brings the picked strip and the count in line with selectedImages.
     */
    public void refreshSelection() {
        selectedAdapter.setPaths(selectedImages);
        // The count reads as picks over the limit, for example "3 / 9".
        countText.setText(selectedImages.size() + " / " + maxSelection);
    }

    private void openEditor() {
        // With nothing picked the user gets a toast and stays on this screen.
        if (selectedImages.isEmpty()) {
            Toast.makeText(this, "Select at least one photo", Toast.LENGTH_SHORT).show();
            return;
        }
        String type = getIntent().getStringExtra("type");
        // Any type other than "freestyle", including none, opens the grid editor; the type is
        // passed on so CollageActivity can check for "magazine".
        Intent intent = new Intent(this, "freestyle".equals(type) ? FreeStyleActivity.class : CollageActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(dataLoadedReceiver);
        }
        super.onDestroy();
    }
}
