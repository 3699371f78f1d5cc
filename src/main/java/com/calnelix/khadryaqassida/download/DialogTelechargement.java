/*
 * Shows a multi-choice dialog of French qassida names with one entry pre-ticked, and passes the
 * ticked names on for download. getInstance stores the name array and the pre-ticked index in the
 * fragment arguments. onCreate reads them back and seeds the selection list with the pre-ticked
 * name. onCreateDialog then builds an AlertDialog whose checkbox state starts out matching that
 * list. The checkbox listener keeps the list in step, and the "Télécharger" button shows an error
 * alert or hands the list to the listener taken from AccueilActivity.
 */
package com.calnelix.khadryaqassida.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.calnelix.khadryaqassida.AccueilActivity;
import com.calnelix.khadryaqassida.R;
import com.calnelix.khadryaqassida.download.interfaces.OnQassidaListeToDownloadSelected;

import java.util.ArrayList;

public class DialogTelechargement extends DialogFragment {

    public final static String TAG = "DialogTelechargement";
    /**
     * Static, so every instance of this dialog shares one array; each onCreate overwrites it, and
     * onCreateDialog and the click listeners read it.
     */
    private static String[] nomFrQassida;
    private long indexQassida;
    /**
     * Names currently ticked, in the order they were ticked; starts with the pre-ticked name so it
     * matches the initial checkbox state.
     */
    private final ArrayList<String> nomFrQassidaChoisis = new ArrayList<>();
    private OnQassidaListeToDownloadSelected onQassidaListeToDownloadSelected;

    /**
     * indexQassida must be a valid position in nomFrQassida, because onCreate and onCreateDialog
     * both index the array with it; e.g. index 2 with three names pre-ticks the third name.
     */
    public static DialogFragment getInstance(String[] nomFrQassida, long indexQassida){
        Bundle bundle = new Bundle();
        bundle.putStringArray("NOM_FR_QASSIDA", nomFrQassida);
        bundle.putLong("INDEX_QASSIDA", indexQassida);
        DialogFragment dialogFragment = new DialogTelechargement();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nomFrQassida = getArguments().getStringArray("NOM_FR_QASSIDA");
        indexQassida = getArguments().getLong("INDEX_QASSIDA");
        nomFrQassidaChoisis.add(nomFrQassida[(int)indexQassida]);
        // The listener is not taken from the host activity here but from the static instance
        // AccueilActivity exposes.
        onQassidaListeToDownloadSelected = AccueilActivity.getInstance();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // One flag per name, so the index `which` passed to the click listener addresses both
        // arrays alike.
        boolean[] isCheckedQassidaChoisis = new boolean[nomFrQassida.length];
        isCheckedQassidaChoisis[(int)indexQassida] = true;
        if(nomFrQassida.length > 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.saadalwaraa_trans);
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customTitle = inflater.inflate(R.layout.dialog_costum_title, null);
            builder.setCustomTitle(customTitle);
            builder.setMultiChoiceItems(nomFrQassida, isCheckedQassidaChoisis, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // `which` is the position in nomFrQassida; remove() drops only the first equal
                    // string, so two identical names share one entry.
                    if(isChecked){
                        nomFrQassidaChoisis.add(nomFrQassida[which]);
                    }else {
                        nomFrQassidaChoisis.remove(nomFrQassida[which]);
                    }
                }
            });
            // Add action button
            builder.setPositiveButton("Télécharger", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Empty only when the user has unticked every box, including the pre-ticked
                    // one.
                    if(nomFrQassidaChoisis.size() == 0){
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.stat_sys_warning)
                                .setTitle("Erreur !")
                                .setMessage("Vous devez choisir au moins un Qassida pour pouvoir le télécharger !")
                                .setCancelable(false)
                                .setPositiveButton("OK", null).create();
                        alertDialog.show();
                    }else if(!Downloader.isConnected(getContext())){
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.stat_sys_warning)
                                .setTitle("Erreur réseau !")
                                .setMessage("Assurez-vous que votre appareil dispose d'une connexion internet.")
                                .setCancelable(false)
                                .setPositiveButton("OK", null).create();
                        alertDialog.show();
                    }else {
                        // Passes the live list itself, not a copy, so later ticks in this dialog
                        // would change what the receiver holds.
                        onQassidaListeToDownloadSelected.getQassidaListeToDownload(nomFrQassidaChoisis);
                    }
                }
            });
            // A null listener just dismisses the dialog without touching the selection.
            builder.setNegativeButton("Annuler", null);
            return builder.create();
        }
        return null;
    }
}
