package com.calnelix.khadryaqassida.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen, in the order they are added: the qassidas, then the audios. The tab
 * of each page takes its title from titres at the same index.
 */
public class AccueilViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final String[] titres;

    public AccueilViewPagerAdapter(FragmentManager fm) {
        this(fm, "Qassidas", "Audios");
    }

    protected AccueilViewPagerAdapter(FragmentManager fm, String... titres) {
        super(fm);
        this.titres = titres;
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titres[position];
    }
}
