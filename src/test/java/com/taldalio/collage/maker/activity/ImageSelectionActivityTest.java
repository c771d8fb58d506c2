/*
 * Exercises the photo picker, which shows albums as tabs, counts picks against a limit and hands
 * the selection to an editor. setUp runs StartApp.installPhotos, empties the album lists that
 * LoadDataService shares through static fields, and marks loading as done. It also clears the
 * static selection and pager. fillAlbums turns two storage folders into albums, open starts the
 * picker with a type and a limit, and cell, tab, count and next read or tap its views. Picks are
 * checked against ImageSelectionActivity.selectedImages, which holds one path per pick, repeats
 * included.
 */
package com.taldalio.collage.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.StartApp;
import com.taldalio.collage.maker.service.LoadDataService;
import com.taldalio.collage.maker.utils.Album;
import com.taldalio.collage.maker.utils.MyApplication;
import com.taldalio.collage.maker.utils.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.installPhotos();
        LoadDataService.albums = new ArrayList<>();
        LoadDataService.albumNames = new ArrayList<>();
        // Marks loading finished so the picker builds its tabs on open; the second test clears it
        // to watch tabs appear later.
        LoadDataService.dataLoaded = true;
        ImageSelectionActivity.selectedImages = new ArrayList<>();
        // Static pager reference cleared so a pager from an earlier activity is not reused.
        ImageSelectionActivity.viewPager = null;
    }

    /**
     * Builds one album per folder, in this order, with one photo per file; folder.list returns
     * null for a missing folder, which would make the sort throw.
     */
    private static void fillAlbums() {
        for (String name : new String[]{"Camera", "Screenshots"}) {
            Album album = new Album();
            album.setName(name);
            File folder = new File(Environment.getExternalStorageDirectory(), name);
            String[] files = folder.list();
            // Sorting fixes photo order so path(album, photo) names the same file on every run.
            Arrays.sort(files);
            for (String file : files) {
                Photo photo = new Photo();
                photo.setPath(new File(folder, file).getPath());
                album.getPhotos().add(photo);
            }
            // Albums and names are appended in step, so index i of both lists refers to the same
            // album.
            LoadDataService.albums.add(album);
            LoadDataService.albumNames.add(name);
        }
    }

    private static String path(int album, int photo) {
        return LoadDataService.albums.get(album).getPhotos().get(photo).getPath();
    }

    private static ImageSelectionActivity open(String type, int max) {
        // Both are static and set before the activity is built, so the new picker starts with this
        // limit and an empty image list.
        ImageSelectionActivity.maxSelection = max;
        MyApplication.images = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectionActivity.class)
                .putExtra("type", type);
        ImageSelectionActivity activity = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles first so pending adapter changes are laid out; instantiateItem returns the pager's
     * fragment for that page, whose root view is taken as the RecyclerView, and the holder is null
     * if the position has not been laid out.
     */
    private static View cell(ImageSelectionActivity activity, int page, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return ((RecyclerView) fragment.getView()).findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView tab(ImageSelectionActivity activity, int i) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        return (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTextView);
    }

    /**
     * Idles so the counter shows the latest change; its text has the form "n / max".
     */
    private static String count(ImageSelectionActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.txt_selected_count)).getText().toString();
    }

    /**
     * Taps Next and returns the intent it started, or null if nothing was started.
     */
    private static Intent next(ImageSelectionActivity activity) {
        activity.findViewById(R.id.txt_next).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void picksPhotosUpToTheLimitAndRemovesOneCopyPerTap() {
        fillAlbums();
        ImageSelectionActivity activity = open("collage", 6);
        // The selected tab's label is expected in the blue colour resource and the other tabs in a
        // different colour.
        int blue = ContextCompat.getColor(activity, R.color.blue);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals("Camera", tab(activity, 0).getText().toString());
        assertEquals(blue, tab(activity, 0).getCurrentTextColor());
        assertEquals("Screenshots", tab(activity, 1).getText().toString());
        assertNotEquals(blue, tab(activity, 1).getCurrentTextColor());

        // The same photo can be picked twice; its badge then reads "2".
        cell(activity, 0, 0).performClick();
        cell(activity, 0, 0).performClick();
        TextView badge = (TextView) cell(activity, 0, 0).findViewById(R.id.txt_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        cell(activity, 0, 2).performClick();

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(blue, tab(activity, 1).getCurrentTextColor());
        assertNotEquals(blue, tab(activity, 0).getCurrentTextColor());
        cell(activity, 1, 1).performClick();
        cell(activity, 1, 0).performClick();
        cell(activity, 1, 1).performClick();
        // Picks so far: path(0,0) twice, path(0,2), path(1,1), path(1,0), path(1,1), six of six.
        assertEquals("6 / 6", count(activity));
        // A seventh pick is refused with a toast and leaves the list as it was.
        cell(activity, 1, 0).performClick();
        assertEquals("no more image selection", ShadowToast.getTextOfLatestToast());
        List<String> picked = new ArrayList<>(Arrays.asList(path(0, 0), path(0, 0), path(0, 2),
                path(1, 1), path(1, 0), path(1, 1)));
        assertEquals(picked, ImageSelectionActivity.selectedImages);
        assertEquals("6 / 6", count(activity));

        // The strip lists each pick, repeats included, so it holds six items.
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.selected_recyclerview);
        assertEquals(6, strip.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Tapping the first strip item removes that pick; done twice it removes both copies of
            // path(0,0), leaving four picks and "4 / 6".
            strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_selected).performClick();
            picked.remove(0);
            assertEquals(picked, ImageSelectionActivity.selectedImages);
            assertEquals((5 - i) + " / 6", count(activity));
            assertEquals(5 - i, strip.getAdapter().getItemCount());
        }
        // The list is now path(0,2), path(1,1), path(1,0), path(1,1). This view is not rebound
        // between the two taps, and the expected result shows each tap removing one copy of
        // path(1,1), the path it displayed.
        View removeSecond = strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_selected);
        removeSecond.performClick();
        removeSecond.performClick();
        assertEquals(Arrays.asList(path(0, 2), path(1, 0)), ImageSelectionActivity.selectedImages);
        // With no copy of path(0,0) left, its grid badge is hidden, while path(0,2) still counts
        // one.
        assertEquals(View.GONE, cell(activity, 0, 0).findViewById(R.id.txt_count).getVisibility());
        assertEquals("1", ((TextView) cell(activity, 0, 2).findViewById(R.id.txt_count)).getText().toString());

        Intent editor = next(activity);
        assertEquals(CollageActivity.class.getName(), editor.getComponent().getClassName());
        // The type extra given to the picker is passed on to the editor.
        assertEquals("collage", editor.getStringExtra("type"));
    }

    @Test
    public void albumsLoadedAfterOpeningAppear() {
        // Loading is not finished yet, so the picker opens with no tabs.
        LoadDataService.dataLoaded = false;
        ImageSelectionActivity activity = open("freestyle", 10);
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());

        fillAlbums();
        LoadDataService.dataLoaded = true;
        // The action string is matched as it stands; once the broadcast arrives, the picker builds
        // tabs from the now filled lists.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("LoardDataComplete"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals("Screenshots", tab(activity, 1).getText().toString());
        cell(activity, 0, 1).performClick();
        assertEquals(Arrays.asList(path(0, 1)), ImageSelectionActivity.selectedImages);
        assertEquals("1 / 10", count(activity));

        // Second pick of path(0,1); the albums are then rebuilt as new objects for the same files
        // and announced again.
        cell(activity, 0, 1).performClick();
        LoadDataService.albums = new ArrayList<>();
        fillAlbums();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("LoardDataComplete"));
        // cell idles before reading, which also delivers the broadcast; the badge reaching "3"
        // shows that counts follow the paths in selectedImages, not the album objects.
        cell(activity, 0, 1).performClick();
        assertEquals("3", ((TextView) cell(activity, 0, 1).findViewById(R.id.txt_count)).getText().toString());
    }

    @Test
    public void nextNeedsASelectionAndOpensTheEditorOfTheType() {
        fillAlbums();
        // Each entry pairs a picker type with the editor class its Next should open.
        String[][] cases = {{"freestyle", FreeStyleActivity.class.getName()},
                {"magazine", CollageActivity.class.getName()}};
        for (String[] c : cases) {
            ImageSelectionActivity activity = open(c[0], 9);
            // With nothing picked, Next starts no activity and shows a toast.
            assertNull(next(activity));
            assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
            cell(activity, 0, 0).performClick();
            Intent editor = next(activity);
            assertEquals(c[1], editor.getComponent().getClassName());
            assertEquals(c[0], editor.getStringExtra("type"));
        }
    }
}
