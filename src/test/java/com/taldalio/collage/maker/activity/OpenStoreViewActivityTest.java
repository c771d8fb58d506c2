/*
 * Opens the store preview screen with one image item and checks the photo, the title and the back
 * button, against a local Flickr stub server. The test starts the stub server and builds an
 * ImageItem whose description points at a stub photo. It launches the activity with that item and
 * position 1, then waits for the photo view to get a drawable. It checks the title text and that
 * the back button finishes the screen. The server is stopped in a finally block, so a failed
 * assertion doesn't leave it running.
 */
package com.taldalio.collage.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.StartApp;
import com.taldalio.collage.maker.utils.ImageItem;

import flickr.FlickrServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenStoreViewActivityTest {

    @Test
    public void showsTheFullSizePhotoAndTitleThenBackCloses() throws Exception {
        FlickrServer server = StartApp.startFlickr();
        try {
            ImageItem item = new ImageItem();
            item.setTitle("1234");
            item.setTag("bg_2");
            // The description carries the full-size photo URL on the stub server. The test only
            // checks that some drawable arrives, not which URL supplied it.
            item.setDescription(server.getOrigin() + "/photos/72157690801984073/bg_2.png");
            item.setExtra(server.getOrigin() + "/photos/none.png");
            item.setPath("");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenStoreViewActivity.class)
                    .putExtra("position", 1).putExtra("object", item);
            OpenStoreViewActivity activity = Robolectric.buildActivity(OpenStoreViewActivity.class, intent).setup().get();

            final ImageView photo = (ImageView) activity.findViewById(R.id.img_photo);
            // Loading happens off the main thread, so the test idles for up to 10000 ms until the
            // drawable is set rather than asserting straight after setup.
            StartApp.idleUntil(() -> photo.getDrawable() != null, 10000);
            assertNotNull(photo.getDrawable());
            // The title is built from the tag "bg_2" and the position extra 1, giving "bg_2 (1
            // images)". The title "1234" set on the item does not appear in it.
            assertEquals("bg_2 (1 images)", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());

            activity.findViewById(R.id.img_back).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
