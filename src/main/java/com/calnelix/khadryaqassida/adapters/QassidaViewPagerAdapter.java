package com.calnelix.khadryaqassida.adapters;

import android.support.v4.app.FragmentManager;

/**
 * Pages of a qassida's screen, in the order they are added: Durus, then Didacticiel.
 */
public class QassidaViewPagerAdapter extends AccueilViewPagerAdapter {

    public QassidaViewPagerAdapter(FragmentManager fm) {
        super(fm, "Durus", "Didacticiel");
    }
}
