/*
 * Opens one qassida. The id from the launching intent is looked up through the DAO that
 * AccueilActivity provides, and the result goes into a static field that the fragments read
 * through getQassida. A view pager shows DurusFragment, then DidacticielFragment, under tabs, and
 * a page listener shows the player layout only on the second page. The static helpers store and
 * read a language choice in the default shared preferences and check the matching menu item; the
 * fragments call them from their menu handlers. The Qassida is also put in the saved state so it
 * comes back after the activity is recreated.
 */
package com.calnelix.khadryaqassida;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.calnelix.khadryaqassida.adapters.QassidaViewPagerAdapter;
import com.calnelix.khadryaqassida.entites.Qassida;

import java.sql.SQLException;

public class QassidaActivity extends  AppCompatActivity  {


    /**
     * initialisation des préférence et des valeurs associées
     * selon le menu selectionné
     */
            //*************** POUR DURUS**************//
    public static final String DURUS_PREF_ITEM_SELECTED="durus_item_selected";

    /**
     * A second preference key, separate from the durus key, so a choice stored under it leaves the
     * durus page's choice untouched.
     */
    public static final String DIDACT_PREF_ITEM_SELECTED="didact_item_selected";

    //showAllBtnDefault:tout
    public static final String TOUT="tout";

    //showArabeOnlyBtnDefault:arabe
    public static final String ARABE="arabe";

    //showWolofBtnDefault:wolof
    public static final String WOLOF="wolof";

    //showFrBtnDefault:français
    public static final String FRANCAIS="francais";
    //showArabeFrBtnDefault:ar_fr
    public static final String AR_FR ="ar_fr";
    //showArabeWolofBtnDefault:ar_wolof
    public static final String AR_WOLOF="ar_wolof";
    /**
     * Like the six values above, this string is both what gets written to preferences and a label
     * in the fragments' switches, so changing it makes earlier stored choices match no case.
     */
    public static final String WOLOF_FR="wolof_fr";



    /**
     * Static, so it outlives this activity instance and is what DurusFragment reads; each onCreate
     * replaces it with the newly queried Qassida.
     */
    private static Qassida qassida;

    private RelativeLayout didactielPlayerLayout;
    private TextView topBarInterprete;

    public   QassidaActivity(){

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // putSerializable needs Qassida to be Serializable; the same key is read back in
        // onRestoreInstanceState.
        outState.putSerializable("qassida",qassida);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so a restored Qassida replaces the one just
        // queried from the database.
        if(savedInstanceState!=null)
            qassida = (Qassida) savedInstanceState.getSerializable("qassida");


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_qassida);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getLong returns 0 when the extra is absent; the extras bundle itself must be present, or
        // this line throws.
        long idQassida = bundle.getLong("ID_QASSIDA");


        Toolbar myToolbar = findViewById(R.id.qaasida_toolbar_layout);


        setSupportActionBar(myToolbar);
        didactielPlayerLayout=findViewById(R.id.didactielPlayerLayout);
        TextView topBarTitreArabe=findViewById(R.id.topBarTitreArabe);
        TextView topBarTitreFr=findViewById(R.id.topBarTitreFr);
        topBarInterprete=findViewById(R.id.topBarTxtInterprete) ;

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        ViewPager viewPager = findViewById(R.id.viewPagerQassida);

        QassidaViewPagerAdapter qassidaViewPagerAdapter =new QassidaViewPagerAdapter(getSupportFragmentManager());
        try {

            Dao<Qassida,Long> qassidaLongDao=AccueilActivity.getQassidaLongDao();
            // queryForId returns null when no row has that id. On SQLException the trace is
            // printed and the static field keeps its earlier value, which the title lines below
            // then read.
            qassida=qassidaLongDao.queryForId(idQassida);


        } catch (SQLException e) {
            e.printStackTrace();
        }

        //Déclarer les fragm,ents



        DurusFragment durusFrag = DurusFragment.getInstance();
        DidacticielFragment didactFrag = DidacticielFragment.getInstance();
        // The order of adding sets the page positions: durus is position 0 and the tutorial page
        // is position 1, which the page listener relies on.
        qassidaViewPagerAdapter.addFragment(durusFrag);
        qassidaViewPagerAdapter.addFragment(didactFrag);
        viewPager.setAdapter(qassidaViewPagerAdapter);
        viewPager.addOnPageChangeListener(listener);
        TabLayout tabLayout = findViewById(R.id.tabLayoutQassida);
        tabLayout.setupWithViewPager(viewPager);


        Typeface arabFont=Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/bahij uthman taha-bold.ttf") ;

        topBarTitreArabe.setText(qassida.getNomArabe());
        topBarTitreArabe.setTypeface(arabFont);
        topBarTitreFr.setText(qassida.getNomFr());

    }

    /**
     * Shows the player layout only on page 1 and hides it on page 0, while the interpreter text is
     * hidden on both; any other position changes nothing. ViewPager calls onPageSelected on page
     * changes, not for the first page shown, so the starting visibility comes from the layout.
     */
    private final ViewPager.OnPageChangeListener listener =new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position){
                case 0:
                    topBarInterprete.setVisibility(View.GONE);
                    didactielPlayerLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    topBarInterprete.setVisibility(View.GONE);
                    didactielPlayerLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Writes the value under the given key; commit saves synchronously and its success result is
     * ignored.
     */
    public static void changePreference(String prefTag, String prefValue, Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(prefTag, prefValue);
        editor.commit();
    }
    public static String getPreference(String prefTag,Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // TOUT is the default when the key was never written, so every language shows until the
        // user picks one.
        return sharedPref.getString(prefTag, TOUT);

    }
    /**
     * Checks the menu item of the stored value. An unknown value leaves id at -1 and checks no
     * item.
     */
    public static void checkSelectedMenuItem(Menu menu, String prefValue){


        int id=-1;

        // The first switch turns the stored string into a slot number and the second checks the
        // item for that slot. A null prefValue throws NullPointerException on the string switch.
        // findItem must find each id, so the menu must already hold the inflated
        // qassida_toolbar_options items.
        switch (prefValue){
            case TOUT:
                id=0;
                break;
            case ARABE:
                id=1;
                break;
            case WOLOF:
                id=2;
                break;
            case AR_WOLOF:
                id=3;
                break;
            case FRANCAIS:
                id=4;
                break;
            case AR_FR:
                id=5;
                break;
            case WOLOF_FR:
                id=6;
                break;

        }

        switch (id){
            case 0:
                menu.findItem(R.id.action_tout).setChecked(true);

                break;
            case 1:
                menu.findItem(R.id.action_ar).setChecked(true);

                break;
            case 2:
                menu.findItem(R.id.action_wolof).setChecked(true);

                break;
            case 3:
                menu.findItem(R.id.action_ar_wolof).setChecked(true);

                break;
            case 4:
                menu.findItem(R.id.action_fr).setChecked(true);
                break;
            case 5:
                menu.findItem(R.id.action_ar_fr).setChecked(true);
                break;
            case 6:
                menu.findItem(R.id.action_wolof_fr).setChecked(true);
                break;

        }

    }

    //Pour le menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.qassida_toolbar_options, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();



    }

    public static Qassida getQassida() {
        return qassida;
    }
}
