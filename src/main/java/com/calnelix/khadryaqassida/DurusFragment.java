/*
 * Shows a header (basmala, salaatou alal nabi, author) in Arabic, Wolofal and French above a
 * vertical list of the poem's beythes, taken from the Qassida that QassidaActivity holds in a
 * static field. The toolbar menu picks which languages are visible. Each choice is stored in
 * shared preferences through QassidaActivity, the three header rows are shown or hidden by
 * toggleEntete, and the list adapter is told to rebind. When the menu is created the stored choice
 * is read back, so the header and the checked item match the last selection. A language whose
 * translation is null on the second beythe stays hidden whatever is chosen.
 */
package com.calnelix.khadryaqassida;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelix.khadryaqassida.adapters.DurusRecyclerAdapter;
import com.calnelix.khadryaqassida.entites.Beythe;
import com.calnelix.khadryaqassida.entites.Qassida;

import java.util.ArrayList;

import static com.calnelix.khadryaqassida.QassidaActivity.ARABE;
import static com.calnelix.khadryaqassida.QassidaActivity.AR_FR;
import static com.calnelix.khadryaqassida.QassidaActivity.AR_WOLOF;
import static com.calnelix.khadryaqassida.QassidaActivity.FRANCAIS;
import static com.calnelix.khadryaqassida.QassidaActivity.TOUT;
import static com.calnelix.khadryaqassida.QassidaActivity.WOLOF;
import static com.calnelix.khadryaqassida.QassidaActivity.WOLOF_FR;

public class DurusFragment extends Fragment {

    /**
     * Same key string as the constant in QassidaActivity, so both name one stored preference;
     * changing only one of them would split the saved choice.
     */
    private static final String DURUS_PREF_ITEM_SELECTED = "durus_item_selected";
    private DurusRecyclerAdapter durusRecyclerAdapter;
    private Qassida qassida;
    /**
     * Root view kept from onCreateView; the toggle methods look the header rows up in it, so they
     * can only run after onCreateView has set it.
     */
    private View v;

    public static DurusFragment getInstance() {
        return new DurusFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v =  inflater.inflate(R.layout.fragment_durus,container,false);
        // The Arabic font is loaded from the app assets and set only on the three Arabic header
        // rows; the Wolofal and French rows keep the layout's font.
        Typeface arabFont=Typeface.createFromAsset(getActivity().getAssets(),"fonts/bahij uthman taha-bold.ttf") ;
        TextView textView_basmala_arabe=v.findViewById(R.id.basmalaArabe);
        textView_basmala_arabe.setText(getString(R.string.basmala_ar));
        textView_basmala_arabe.setTypeface(arabFont);
        TextView textView_bsmala_wolofal=v.findViewById(R.id.basmalaWolof);
        textView_bsmala_wolofal.setText(getString(R.string.basmala_wolofal));
        TextView textView_basmala_francais=v.findViewById(R.id.basmalaFrancais);
        textView_basmala_francais.setText(getString(R.string.basmala_fr));

        //salaatou_alal_nabi
        TextView textView_salaatou_alal_nabi_arabe=v.findViewById(R.id.salaatou_alal_nabiArabe);
        textView_salaatou_alal_nabi_arabe.setText(getString(R.string.salaatouAlaNabi_ar));
        textView_salaatou_alal_nabi_arabe.setTypeface(arabFont);
        TextView textView_salaatou_alal_nabi_wolofal=v.findViewById(R.id.salaatou_alal_nabiWolof);
        textView_salaatou_alal_nabi_wolofal.setText(getString(R.string.salaatouAlaNabi_wolofal));
        TextView textView_salaatou_alal_nabi_francais=v.findViewById(R.id.salaatou_alal_nabiFrancais);
        textView_salaatou_alal_nabi_francais.setText(getString(R.string.salaatouAlaNabi_fr));

        //Auteur
        TextView textView_auteur_arabe=v.findViewById(R.id.auteurArabe);
        textView_auteur_arabe.setText(getString(R.string.auteur_ar));
        textView_auteur_arabe.setTypeface(arabFont);
        TextView textView_auteur_wolofal=v.findViewById(R.id.auteurWolof);
        textView_auteur_wolofal.setText(getString(R.string.auteur_wolofal));
        TextView textView_auteur_francais=v.findViewById(R.id.auteurFrancais);
        textView_auteur_francais.setText(getString(R.string.auteur_fr));


        RecyclerView recyclerView=v.findViewById(R.id.durusRecyclerView);
        // Fixed size tells RecyclerView that item changes never change its own size, so it can
        // skip measuring itself again on those changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Read from QassidaActivity's static field, which its onCreate fills from the database
        // before the pager builds this view; if it was never loaded it is null and the next line
        // throws NullPointerException.
        qassida = QassidaActivity.getQassida();
        // The adapter gets a new ArrayList built from the beythes rather than the Qassida's own
        // collection, and the line count is narrowed to int by the cast.
        durusRecyclerAdapter =new DurusRecyclerAdapter(new ArrayList<>(qassida.getBeythes()),getContext(),(int)qassida.getNbLigne());
        recyclerView.setAdapter(durusRecyclerAdapter);
        recyclerView.addItemDecoration( new DividerItemDecoration(recyclerView.getContext(),layoutManager.getOrientation()));
        // Turns off nested scrolling for the list, so it neither passes its scrolls to a
        // nested-scrolling parent nor acts as one.
        ViewCompat.setNestedScrollingEnabled(recyclerView,false);

        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the system never calls this fragment's onCreateOptionsMenu or
        // onOptionsItemSelected, so the language choice would be neither restored nor handled.
        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // getPreference returns TOUT when nothing was stored yet, so a first visit shows every
        // language; toggleEntete reads v, so this relies on the view existing when the menu is
        // built.
        String currentSelection = QassidaActivity.getPreference(DURUS_PREF_ITEM_SELECTED,getContext());
        //Mettre  a jour la visibilité en fonction de la china selectionnée
        toggleEntete(currentSelection);
        //Placer du checkbox sur la classe selectionnée
        QassidaActivity.checkSelectedMenuItem(menu, currentSelection);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each case stores the choice under the shared key, applies it to the header rows, calls
        // notifyDataSetChanged so every list row is bound again and can pick up the stored choice,
        // and checks the tapped item. Returning true ends the handling. Where setChecked falls in
        // each case does not change the result.
        switch (id){
            case R.id.action_tout:
                QassidaActivity.changePreference(DURUS_PREF_ITEM_SELECTED,TOUT,getContext());
                toggleEntete(TOUT);
                durusRecyclerAdapter.notifyDataSetChanged();
                item.setChecked(true);
                return true;
            case R.id.action_ar:
                item.setChecked(true);
                QassidaActivity.changePreference(DURUS_PREF_ITEM_SELECTED,ARABE,getContext());
                toggleEntete(ARABE);
                durusRecyclerAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_wolof:
                item.setChecked(true);
                QassidaActivity.changePreference(DURUS_PREF_ITEM_SELECTED,WOLOF,getContext());
                toggleEntete(WOLOF);
                durusRecyclerAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_fr:
                item.setChecked(true);
                QassidaActivity.changePreference(DURUS_PREF_ITEM_SELECTED,FRANCAIS,getContext());
                toggleEntete(FRANCAIS);
                durusRecyclerAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_ar_fr:
                item.setChecked(true);
                QassidaActivity.changePreference(DURUS_PREF_ITEM_SELECTED,AR_FR,getContext());
                toggleEntete(AR_FR);
                durusRecyclerAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_wolof_fr:
                item.setChecked(true);
                QassidaActivity.changePreference(DURUS_PREF_ITEM_SELECTED,WOLOF_FR,getContext());
                toggleEntete(WOLOF_FR);
                durusRecyclerAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_ar_wolof:
                item.setChecked(true);
                QassidaActivity.changePreference(DURUS_PREF_ITEM_SELECTED,AR_WOLOF,getContext());
                toggleEntete(AR_WOLOF);
                durusRecyclerAdapter.notifyDataSetChanged();
                return true;
        }
        // Ids matched by no case, such as items handled by the activity, go to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps a stored choice to French, Arabic and Wolofal header visibility; for example AR_WOLOF
     * asks French GONE, Arabic VISIBLE, Wolofal VISIBLE. A tag matching no case leaves every row
     * as it was, and a null tag makes the string switch throw NullPointerException.
     */
    private void toggleEntete(String tag){
        switch (tag){
            case FRANCAIS:
                toggleFr(View.VISIBLE);
                toggleArabe(View.GONE);
                toggleWolofal(View.GONE);
                break;
            case WOLOF:
                toggleFr(View.GONE);
                toggleArabe(View.GONE);
                toggleWolofal(View.VISIBLE);
                break;

            case ARABE:
                toggleFr(View.GONE);
                toggleArabe(View.VISIBLE);
                toggleWolofal(View.GONE);
                break;//juste arabe

            case AR_FR:
                toggleFr(View.VISIBLE);
                toggleArabe(View.VISIBLE);
                toggleWolofal(View.GONE);
                break;//arabe fr avec wolof oté

            case AR_WOLOF:
                toggleFr(View.GONE);
                toggleArabe(View.VISIBLE);
                toggleWolofal(View.VISIBLE);
                break;//arabe wolof avec fr oté

            case WOLOF_FR:
                toggleFr(View.VISIBLE);
                toggleArabe(View.GONE);
                toggleWolofal(View.VISIBLE);
                break;//wolof fr sans arabe

            case TOUT:
                toggleFr(View.VISIBLE);
                toggleArabe(View.VISIBLE);
                toggleWolofal(View.VISIBLE);
                break;
        }
    }

    /**
     * The asked visibility is replaced by GONE when the second beythe has no Wolof translation.
     * Example: TOUT passes VISIBLE, but a null getTraductionWolof on index 1 turns it into GONE.
     * The list must hold at least two beythes, or get(1) throws IndexOutOfBoundsException.
     */
    private void toggleWolofal(int visibility) {
        ArrayList<Beythe> beythes =new ArrayList<>(qassida.getBeythes());
        Beythe b=beythes.get(1);
        visibility=b.getTraductionWolof()==null?View.GONE:visibility;
        v.findViewById(R.id.basmalaWolof).setVisibility(visibility);
        v.findViewById(R.id.salaatou_alal_nabiWolof).setVisibility(visibility);
        v.findViewById(R.id.auteurWolof).setVisibility(visibility);
    }

    /**
     * Same rule as toggleWolofal for the Arabic rows, keyed on the second beythe's Arabic
     * translation.
     */
    private void toggleArabe(int visibility) {
        ArrayList<Beythe> beythes =new ArrayList<>(qassida.getBeythes());
        Beythe b=beythes.get(1);
        visibility=b.getTraductionArabe()==null?View.GONE:visibility;
        v.findViewById(R.id.basmalaArabe).setVisibility(visibility);
        v.findViewById(R.id.salaatou_alal_nabiArabe).setVisibility(visibility);
        v.findViewById(R.id.auteurArabe).setVisibility(visibility);
    }

    /**
     * Same rule for the French rows, keyed on getTraductionFr of the second beythe; a fresh copy
     * of the beythes list is built on each call only to read that one element.
     */
    private void toggleFr(int visibility) {
        ArrayList<Beythe> beythes =new ArrayList<>(qassida.getBeythes());
        Beythe b=beythes.get(1);
        visibility=b.getTraductionFr()==null?View.GONE:visibility;
        v.findViewById(R.id.basmalaFrancais).setVisibility(visibility);
        v.findViewById(R.id.salaatou_alal_nabiFrancais).setVisibility(visibility);
        v.findViewById(R.id.auteurFrancais).setVisibility(visibility);
    }
}
