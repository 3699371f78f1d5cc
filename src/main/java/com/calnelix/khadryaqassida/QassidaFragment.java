/*
 * Lists the qassidas held by AccueilActivity; a tap shows a progress dialog that cannot be
 * cancelled and starts QassidaActivity with the tapped id. The dialog and adapter sit in static
 * fields with static getters, so code outside this fragment can reach the last ones created. The
 * list is put in the saved state and read back in onActivityCreated after recreation.
 */
package com.calnelix.khadryaqassida;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelix.khadryaqassida.adapters.QassidaRecyclerAdapter;
import com.calnelix.khadryaqassida.entites.Qassida;

import java.util.ArrayList;

public class QassidaFragment extends Fragment implements QassidaRecyclerAdapter.OnQassidaClickListener {

    /**
     * Static, so a dialog shown from one fragment instance can still be reached after that
     * instance is gone.
     */
    private static AlertDialog dialog;
    private static QassidaRecyclerAdapter qassidaRecyclerAdapter;
    private ArrayList<Qassida> qassidaList;

    public static Fragment getInstance(){
        return new QassidaFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qassidaList=AccueilActivity.getQassidaList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qassida,container,false);
        RecyclerView qassidaRecycler=v.findViewById(R.id.qassidaRecycler);
        qassidaRecycler.setHasFixedSize(true);
        qassidaRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // This fragment is the click listener, so taps come back to onQassidaClick; the static
        // adapter field is replaced each time the view is built.
        qassidaRecyclerAdapter=new QassidaRecyclerAdapter(qassidaList,getContext(),this);
        qassidaRecycler.setAdapter(qassidaRecyclerAdapter);

        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("qassidaList",qassidaList);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state takes priority; without it the list is fetched again from AccueilActivity.
        if(savedInstanceState!=null)
            qassidaList=(ArrayList<Qassida>)savedInstanceState.getSerializable("qassidaList");

        else
            qassidaList=AccueilActivity.getQassidaList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again only for a list that exists but is empty; a null list is left as it is.
        if(qassidaList!=null)
            if(qassidaList.size()==0)
                qassidaList=AccueilActivity.getQassidaList();
    }

    @Override
    public void onQassidaClick(long id) {
        //Afficher une progress bar
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(false);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so it
        // stays until code dismisses it.
        dialogBuilder.setView(R.layout.layout_dialog_progress);
        // A dialog left by an earlier tap is closed before the field points at the new one.
        if(dialog!=null) dialog.dismiss();
        dialog=dialogBuilder.create();
        dialog.show();

        //Ensuite passer à l'activité qui va lire les données
        Intent intent=new Intent(getActivity(),QassidaActivity.class);
        // The key must match the "ID_QASSIDA" that QassidaActivity.onCreate reads.
        intent.putExtra("ID_QASSIDA",id);
        getActivity().startActivity(intent);

    }

    public static QassidaRecyclerAdapter getQassidaRecyclerAdapter() {
        return qassidaRecyclerAdapter;
    }

    public static AlertDialog getDialog() {
        return dialog;
    }
}
