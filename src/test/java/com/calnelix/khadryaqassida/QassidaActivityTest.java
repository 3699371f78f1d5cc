/*
 * Robolectric tests of the qassida screen opened from the home list. They cover the progress
 * dialogs, the titles and tabs, the Durus list of beythes split into lines, hidden headers when a
 * translation is missing, and the display-choice menu. Each menu choice is checked three ways:
 * through the stored preference, through which views show in the first row and the headers, and
 * through the checked item after a fresh opening. The Didacticiel tab keeps a separate preference.
 * A last test rebuilds both activities, including after the home's static list is cleared.
 */
package com.calnelix.khadryaqassida;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QassidaActivityTest {

    @Test
    public void aTapShowsTheProgressDialogAndOpensTheQassidaWithItsTitlesAndTabs() {
        AccueilActivity home = AppStart.openHome().get();
        // A quick second tap: the dialogs of both taps close.
        AppStart.row(home.findViewById(R.id.qassidaRecycler), 1).performClick();
        // Index 1 is zero-based, so the titles below name qassida 2, written with the Arabic-Indic
        // digit in the Arabic title.
        QassidaActivity qassida = AppStart.openQassida(home, 1).get();

        // One progress dialog per tap: 2 were shown, and the loop checks that none is still
        // showing.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog progress : ShadowDialog.getShownDialogs()) assertFalse(progress.isShowing());
        assertEquals("قصيدة ٢", ((TextView) qassida.findViewById(R.id.topBarTitreArabe)).getText().toString());
        assertEquals("Qassida 2", ((TextView) qassida.findViewById(R.id.topBarTitreFr)).getText().toString());
        TabLayout tabs = qassida.findViewById(R.id.tabLayoutQassida);
        assertEquals("Durus", tabs.getTabAt(0).getText().toString());
        assertEquals("Didacticiel", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void durusShowsTheHeadersAndEveryBeytheSplitIntoItsLines() {
        QassidaActivity qassida = AppStart.openQassida(AppStart.openHome().get(), 2).get();

        assertEquals(View.VISIBLE, qassida.findViewById(R.id.basmalaWolof).getVisibility());
        RecyclerView durus = qassida.findViewById(R.id.durusRecyclerView);
        // Index 2 opens qassida 3, which has 3 beythes. The third row holds beythe 3, whose first
        // and third Arabic lines and both translations are checked.
        assertEquals(3, durus.getAdapter().getItemCount());
        View row = durus.getChildAt(2);
        assertEquals("Qassida 3, beythe 3, ligne 1", text(row, R.id.text_3_1_ar));
        assertEquals("Qassida 3, beythe 3, ligne 3", text(row, R.id.text_3_3_ar));
        assertEquals("Qassida 3, beythe 3, en français", text(row, R.id.txtTraductionBeytheFr));
        assertEquals("Qassida 3, beythe 3, en wolof", text(row, R.id.txtTraductionBeytheWolof));
    }

    @Test
    public void eachBeytheLayoutHoldsTheNbLigneLinesOfItsArabicText() {
        AccueilActivity home = AppStart.openHome().get();
        // In the test data, each beythe of qassida n has n lines, so the last line view differs
        // per qassida: for n = 3 the check reads text_3_3_ar.
        int[] lastLines = {R.id.text_1_1_ar, R.id.text_2_2_ar, R.id.text_3_3_ar, R.id.text_4_4_ar};
        for (int n = 1; n <= 4; n++) {
            QassidaActivity qassida = AppStart.openQassida(home, n - 1).get();
            View row = ((RecyclerView) qassida.findViewById(R.id.durusRecyclerView)).getChildAt(0);
            // The Arabic container holds one child per line, so qassida 3 gives 3 children.
            assertEquals(n, ((ViewGroup) row.findViewById(R.id.viewTraductionArabe)).getChildCount());
            assertEquals("Qassida " + n + ", beythe 1, ligne " + n, text(row, lastLines[n - 1]));
        }
    }

    @Test
    public void aMissingTranslationKeepsItsHeadersHidden() {
        // Index 4 is the fifth qassida. Its missing wolof translation hides the wolof basmala and
        // author, while the French author stays visible.
        QassidaActivity qassida = AppStart.openQassida(AppStart.openHome().get(), 4).get();

        assertEquals(View.GONE, qassida.findViewById(R.id.basmalaWolof).getVisibility());
        assertEquals(View.GONE, qassida.findViewById(R.id.auteurWolof).getVisibility());
        assertEquals(View.VISIBLE, qassida.findViewById(R.id.auteurFrancais).getVisibility());
    }

    @Test
    public void eachDisplayChoiceShowsItsLanguagesIsCheckedAndStaysForTheNextOpening() {
        AccueilActivity home = AppStart.openHome().get();
        int[] items = {R.id.action_ar, R.id.action_wolof, R.id.action_fr, R.id.action_ar_fr,
                R.id.action_ar_wolof, R.id.action_wolof_fr, R.id.action_tout};
        String[] values = {"arabe", "wolof", "francais", "ar_fr", "ar_wolof", "wolof_fr", "tout"};
        // Letters come in the order A, W, F for Arabic, wolof and French. For example, ar_wolof
        // must give "AW", with the French view gone.
        String[] shown = {"A", "W", "F", "AF", "AW", "WF", "AWF"};
        for (int i = 0; i < items.length; i++) {
            ActivityController<QassidaActivity> controller = AppStart.openQassida(home, 0);
            QassidaActivity qassida = controller.get();
            // clickMenuItem returns true only if the activity handled the item. Idling the main
            // looper lets posted updates run before the checks.
            assertTrue(shadowOf(qassida).clickMenuItem(items[i]));
            ShadowLooper.idleMainLooper();

            // The Durus preference stores the choice as its value string, such as "ar_fr".
            assertEquals(values[i], QassidaActivity.getPreference(QassidaActivity.DURUS_PREF_ITEM_SELECTED, qassida));
            View row = ((RecyclerView) qassida.findViewById(R.id.durusRecyclerView)).getChildAt(0);
            assertEquals(shown[i], visible(row.findViewById(R.id.viewTraductionArabe), "A")
                    + visible(row.findViewById(R.id.txtTraductionBeytheWolof), "W")
                    + visible(row.findViewById(R.id.txtTraductionBeytheFr), "F"));
            // The headers above the list must follow the same choice as the first row.
            assertEquals(shown[i], visible(qassida.findViewById(R.id.basmalaArabe), "A")
                    + visible(qassida.findViewById(R.id.salaatou_alal_nabiWolof), "W")
                    + visible(qassida.findViewById(R.id.auteurFrancais), "F"));
            // Destroying this instance before the next opening makes the check below depend on the
            // stored choice, not on live state.
            controller.pause().stop().destroy();

            Menu menu = ((Toolbar) AppStart.openQassida(home, 0).get().findViewById(R.id.qaasida_toolbar_layout)).getMenu();
            // values[i] is the failure message, naming the choice whose menu item was not checked.
            assertTrue(values[i], menu.findItem(items[i]).isChecked());
        }
    }

    @Test
    public void didacticielKeepsItsOwnDisplayChoice() {
        QassidaActivity qassida = AppStart.openQassida(AppStart.openHome().get(), 1).get();
        ((ViewPager) qassida.findViewById(R.id.viewPagerQassida)).setCurrentItem(1);
        // Page 1 of the pager is the Didacticiel tab. Idling lets the page switch take effect, so
        // the menu click below applies to that tab.
        ShadowLooper.idleMainLooper();

        assertTrue(shadowOf(qassida).clickMenuItem(R.id.action_wolof));
        ShadowLooper.idleMainLooper();

        // Only the Didacticiel preference changes. Durus keeps "tout", the value it holds when no
        // choice was ever made.
        assertEquals("wolof", QassidaActivity.getPreference(QassidaActivity.DIDACT_PREF_ITEM_SELECTED, qassida));
        assertEquals("tout", QassidaActivity.getPreference(QassidaActivity.DURUS_PREF_ITEM_SELECTED, qassida));
        // The first Didacticiel row shows only its wolof translation, and that text comes from
        // qassida 2.
        View row = ((RecyclerView) qassida.findViewById(R.id.didactielRecyclerView)).getChildAt(0);
        assertEquals("W", visible(row.findViewById(R.id.viewTraductionArabe), "A")
                + visible(row.findViewById(R.id.txtTraductionBeytheWolof), "W")
                + visible(row.findViewById(R.id.txtTraductionBeytheFr), "F"));
        assertEquals("Qassida 2, beythe 1, en wolof", text(row, R.id.txtTraductionBeytheWolof));
    }

    @Test
    public void theOpenQassidaAndTheHomeListStayAfterRecreation() {
        ActivityController<AccueilActivity> home = AppStart.openHome();
        // recreate runs a full destroy-and-create cycle, and the list must still hold all 5
        // qassidas.
        home.recreate();
        RecyclerView list = home.get().findViewById(R.id.qassidaRecycler);
        assertEquals(5, list.getAdapter().getItemCount());

        // After the process was killed in the background, its static list is gone.
        Bundle saved = new Bundle();
        home.saveInstanceState(saved).pause().stop().destroy();
        // With the static list cleared, the 5 rows must come back through the rebuild from the
        // saved bundle.
        ReflectionHelpers.setStaticField(AccueilActivity.class, "qassidaList", null);
        home = Robolectric.buildActivity(AccueilActivity.class, home.getIntent()).setup(saved);
        ShadowLooper.idleMainLooper();
        list = home.get().findViewById(R.id.qassidaRecycler);
        assertEquals(5, list.getAdapter().getItemCount());

        // Index 3 is qassida 4, which has 4 beythes. Both its title and that count must survive
        // recreate.
        ActivityController<QassidaActivity> qassida = AppStart.openQassida(home.get(), 3);
        qassida.recreate();
        assertEquals("Qassida 4", ((TextView) qassida.get().findViewById(R.id.topBarTitreFr)).getText().toString());
        assertEquals(4, ((RecyclerView) qassida.get().findViewById(R.id.durusRecyclerView)).getAdapter().getItemCount());
    }

    /**
     * Reads the text of the TextView found by id inside the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the letter only for a VISIBLE view, so GONE and INVISIBLE both add nothing. Joining
     * three calls spells out which languages are shown.
     */
    private static String visible(View view, String letter) {
        return view.getVisibility() == View.VISIBLE ? letter : "";
    }
}
