/*
 * Serves a fixed array of fragments to a pager, with optional titles assigned to the public titles
 * field.
 */
package app.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;
    public Fragment[] fragments;

    public TabPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null && fragments.length != 0 ? fragments.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position % fragments.length];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is empty, and a titles array shorter than fragments
        // throws for the later pages.
        return titles == null ? "" : titles[position];
    }
}
