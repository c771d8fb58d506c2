/*
 * Supplies one StoreFragments page per album in the static LoadDataService.albums list, reading
 * the page count and titles from that list on each call. It also builds custom tab views that show
 * the album name, with one variant that colors the title blue.
 */
package com.taldalio.collage.maker.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.fragment.StoreFragments;
import com.taldalio.collage.maker.service.LoadDataService;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private Activity activity;

    public TabPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so the
     * pages follow changes in the album list.
     */
    @Override
    public  int  getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // The page receives only its index, which must line up with the album at that position in
        // LoadDataService.albums.
        return StoreFragments.newInstance(position);
    }

    @Override
    public int getCount() {
        return LoadDataService.albums.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return LoadDataService.albums.get(i).getName();
    }

    /**
     * The position must be a valid index into LoadDataService.albums. The view is inflated without
     * a parent, so the caller attaches it to a tab.
     */
    public View createTabView(int position) {
        View tabView = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        TextView tab_title = (TextView) tabView.findViewById(R.id.tabTextView);
        tab_title.setText(LoadDataService.albums.get(position).getName());

        return tabView;
    }

    public View createTabViewWithColor(int position) {
        View tabView = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        TextView tab_title = (TextView) tabView.findViewById(R.id.tabTextView);
        tab_title.setText(LoadDataService.albums.get(position).getName());
        tab_title.setTextColor(ContextCompat.getColor(activity, R.color.blue));

        return tabView;
    }
}
