/*
 * Robolectric tests of the home screen as AppStart.openHome starts it. The first checks the
 * qassida list, the two tabs, and that the player bar shows only while the second page is current;
 * the second checks that the toolbar search narrows the list by French title and that an empty
 * query restores all five rows.
 */
package com.calnelix.khadryaqassida;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccueilActivityTest {

    @Test
    public void homeListsTheQassidasOnItsFirstTabAndShowsThePlayerOnlyOnTheSecond() {
        AccueilActivity home = AppStart.openHome().get();

        RecyclerView list = home.findViewById(R.id.qassidaRecycler);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Qassida 1", "Qassida 2", "Qassida 3"),
                AppStart.texts(list, R.id.txtTitreFrançais).subList(0, 3));
        assertEquals("قصيدة ١", AppStart.texts(list, R.id.txtTitreArabe).get(0));
        TabLayout tabs = home.findViewById(R.id.tabLayoutAccueil);
        assertEquals(2, tabs.getTabCount());
        View player = home.findViewById(R.id.audio_player_toolbar);
        assertEquals(View.GONE, player.getVisibility());

        ViewPager pager = home.findViewById(R.id.viewPagerAccueil);
        pager.setCurrentItem(1);
        // The page change acts on the bar only once the main looper has run its queued work.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, player.getVisibility());
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, player.getVisibility());
    }

    @Test
    public void searchFiltersTheListByFrenchNameIgnoringCaseAndSpaces() {
        AccueilActivity home = AppStart.openHome().get();
        Toolbar toolbar = home.findViewById(R.id.toolbar_layout);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView list = home.findViewById(R.id.qassidaRecycler);

        // Mixed case and outer spaces must still match exactly one title; false means the query is
        // typed, not submitted, so filtering follows the text alone.
        search.setQuery("  qASSIDA 4 ", false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Qassida 4"), AppStart.texts(list, R.id.txtTitreFrançais));

        // Clearing the query brings back every row.
        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
