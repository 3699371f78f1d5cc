/*
 * Shows a qassida's beythes in a vertical list and drives an audio player whose controls belong to
 * the host activity's layout. The player plays one mp3 per beythe from the qassida's directory. A
 * tap on the play button or on a row first checks the resource list of qassidas without audio and
 * the Downloader state. It then either opens a download chooser, or unzips any pending archive and
 * plays. The MediaPlayer listeners set in onResume read currentBeythePosition, isPlaying,
 * isBeytheClicked and the two loop flags to decide whether to start, stop, repeat or advance,
 * while the control listeners exist only between onStart and onStop.
 */
package com.calnelix.khadryaqassida;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnelix.khadryaqassida.adapters.DidacticielRecyclerAdapter;
import com.calnelix.khadryaqassida.download.DialogTelechargement;
import com.calnelix.khadryaqassida.download.Downloader;
import com.calnelix.khadryaqassida.download.interfaces.OnDownloadSingleQassida;
import com.calnelix.khadryaqassida.entites.Qassida;
import com.calnelix.khadryaqassida.outils.Dezipper;
import com.calnelix.khadryaqassida.outils.FileUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DidacticielFragment extends Fragment implements DidacticielRecyclerAdapter.OnBeytheClickListener{

    /**
     * Container of the player controls. It is looked up in the activity, not in this fragment's
     * view, so the fragment drives views it does not own.
     */
    private RelativeLayout didactielPlayerLayout;
    private RecyclerView recyclerView;
    private DidacticielRecyclerAdapter didacticielRecyclerAdapter;

    /**
     * Preference key for the chosen display mode; onOptionsItemSelected stores values such as
     * "tout", "arabe" or "ar_fr" under it.
     */
    private static final String DIDACT_PREF_ITEM_SELECTED = "didact_item_selected";

    /**
     * Created in the first onResume, kept on later ones and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set in onCreate and onStart, cleared in onStop. It is used only by the "Retélécharger"
     * button of the unzip-failure dialog in prepareSong.
     */
    private OnDownloadSingleQassida onDownloadSingleQassida;

    private LinearLayoutManager linearLayoutManager;
    private Qassida qassida;
    /**
     * True when playback started from a row tap. It stops the prepared listener from treating the
     * request as a stop toggle, and it stops the completion listener from advancing to the next
     * beythe.
     */
    private boolean isBeytheClicked = false;
    /**
     * Snapshot taken in playSong just before reset: whether the player was already playing when a
     * new beythe was requested.
     */
    private boolean isPlaying = false;
    /**
     * Loop modes. bouclerListener cycles them so that at most one is true at a time.
     */
    private boolean bouclerSurTout = false;
    private boolean bouclerSurUnBeythe = false;
    /**
     * Zero-based index of the beythe being played and highlighted. The mp3 file name uses this
     * index plus one.
     */
    private int currentBeythePosition;
    /**
     * Updated by setUserVisibleHint. While it is false, playSong does nothing, so a page that is
     * not shown never starts audio.
     */
    private boolean isVisible = true;

    //Les éléments du player
    private ImageView imgViewPlayPause;
    private ImageView imgViewPlayStop;
    private ImageView imgViewPlayNext;
    private ImageView imgViewPlayPrevious;
    private ImageView imgViewBoucler;


    public static DidacticielFragment getInstance(){
        return new DidacticielFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read from the activity's static getter. onActivityCreated may later replace it with the
        // copy saved in the bundle.
        qassida = QassidaActivity.getQassida();
        currentBeythePosition = 0;
        onDownloadSingleQassida = AccueilActivity.getInstance();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the qassida and the position lets a recreated fragment resume on the same qassida
        // and beythe.
        outState.putSerializable("qassida",qassida);
        outState.putInt("currentBeythePosition", currentBeythePosition);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already built the adapter from the qassida read in onCreate. The
        // restored value therefore affects playback and file lookups, while the list keeps the
        // beythes copied earlier.
        if (savedInstanceState != null){
            qassida = (Qassida) savedInstanceState.getSerializable("qassida");
            currentBeythePosition = savedInstanceState.getInt("currentBeythePosition");
        }else {
            qassida = QassidaActivity.getQassida();
            currentBeythePosition = 0;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_didactiel, container, false);
        //On indentifie la vue qui contient le lecteur audio
        didactielPlayerLayout = getActivity().findViewById(R.id.didactielPlayerLayout);

        //Initalisation des vues contenues dans le lecteur qui est
        //dans l'activité (activity_qassida)
        initView();

        recyclerView = rootView.findViewById(R.id.didactielRecyclerView);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The beythes are copied into a new list for the adapter, and getNbLigne is cast to int.
        didacticielRecyclerAdapter = new DidacticielRecyclerAdapter(getContext(),
                new ArrayList<>(qassida.getBeythes()), this,(int)qassida.getNbLigne());
        recyclerView.setAdapter(didacticielRecyclerAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initListeners();
        onDownloadSingleQassida = AccueilActivity.getInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        // It is assigned again in onStart.
        onDownloadSingleQassida = null;
        cancelListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden, audio is stopped and the current row is redrawn. The
        // recyclerView null check covers a hint that arrives before onCreateView.
        if (!isVisibleToUser){
            isVisible = false;
            if (mediaPlayer != null){
                stopSong();
                if (recyclerView != null){
                    decolorer();
                }
            }
        }else {
            isVisible = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume creates the player on the music stream; every resume installs the two
        // listeners that make up the playback state machine.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Example: beythe 3 is playing and the user taps play. playSong records isPlaying
                // as true, resets and prepares beythe 3 again, and this branch resets the player
                // and shows the play icon, so the play button acts as a stop. A row tap sets
                // isBeytheClicked, so that path always reaches start.
                if (isPlaying && !isBeytheClicked){
                    mediaPlayer.reset();
                    decolorer();
                    imgViewPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.round_play_circle_outline_white_48dp));

                }else {
                    mediaPlayer.start();
                    imgViewPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.round_pause_circle_outline_white_48dp));
                }

            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Redraws the finished row while currentBeythePosition still points at it, before
                // the next index is chosen.
                decolorer();
                //Si on boucle sur le qassida en entier
                //on lit une à une les beythes
                if (bouclerSurTout){
                    // Example: with 10 beythes, finishing index 9 gives 9+1 >= 10, so playback
                    // wraps to index 0.
                    if (currentBeythePosition +1 >= qassida.getBeythes().size()){
                        currentBeythePosition = 0;
                        prepareSong(currentBeythePosition);
                    }else {
                        currentBeythePosition = currentBeythePosition +1;
                        prepareSong(currentBeythePosition);
                    }
                }else {
                    //si on boucle sur un beythe on lance le même
                    if (bouclerSurUnBeythe){
                        // Repeat mode on one beythe replays the same index unchanged.
                        prepareSong(currentBeythePosition);

                    }else if (!isBeytheClicked && currentBeythePosition+1 < qassida.getBeythes().size()){
                        //si on passe au beythe suivant
                        currentBeythePosition = currentBeythePosition +1;
                        prepareSong(currentBeythePosition);

                    }else {
                        //sinon on stoppe la lecture
                        stopSong();
                    }
                }

            }
        });

    }

    /**
     * Attached in onStart and removed in onStop, so the shared activity views never call into a
     * stopped fragment. initView must have run first.
     */
    private void initListeners(){
        imgViewPlayPause.setOnClickListener(playPauseListener);
        imgViewBoucler.setOnClickListener(bouclerListener);
        imgViewPlayStop.setOnClickListener(stopListener);
        imgViewPlayPrevious.setOnClickListener(previousListener);
        imgViewPlayNext.setOnClickListener(nextListener);
    }

    private void cancelListeners(){
        imgViewPlayPause.setOnClickListener(null);
        imgViewBoucler.setOnClickListener(null);
        imgViewPlayStop.setOnClickListener(null);
        imgViewPlayPrevious.setOnClickListener(null);
        imgViewPlayNext.setOnClickListener(null);
    }

    private final View.OnClickListener playPauseListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            boolean ok = true;
            // Audio is refused when the qassida's diminutif appears in the
            // diminutifs_audios_non_dispo resource array.
            String[] qassidaAudioNonDispo = getActivity().getResources().getStringArray(R.array.diminutifs_audios_non_dispo);
            for (String diminutif : qassidaAudioNonDispo){
                if (diminutif.equals(qassida.getDiminutif()))
                    ok = false;
            }

            if (ok){
                //Si le fichier n'est pas en téléchargement
                if (Downloader.isNotDownloading(getContext(),qassida.getNomFr())){
                    //Si le dezipage n'a pas encore commencé
                    if ((FileUtilities.getQassidaZippedFile(getContext(), qassida.getDiminutif()) == null)
                            && FileUtilities.getQassidaDirectory(getContext(), qassida.getDiminutif()) == null){

                        downloadAudios();

                    }else {
                        // Clearing the flag selects sequential mode, so the completion listener
                        // can advance and the prepared listener can treat a repeated tap as a
                        // stop.
                        isBeytheClicked = false;
                        decolorer();
                        prepareSong(currentBeythePosition);
                    }

                }else {

                    AlertDialog downloadingDialog = new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.stat_sys_warning)
                            .setTitle("Téléchargement en cours !")
                            .setMessage(qassida.getNomFr() + "  est déja en cours de téléchargement.\n" +
                                    "Patientiez le temps qu'il soit terminé.")
                            .setCancelable(false)
                            .setPositiveButton("OK", null)
                            .create();
                    downloadingDialog.show();
                }

            }else {
                AlertDialog downloadingDialog = new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setTitle("Téléchargement des audios !")
                        .setMessage("Désolé les fichiers audios de " + qassida.getNomFr() + "  " +
                                "ne sont pas encore disponibles en téléchargement.")
                        .setCancelable(false)
                        .setPositiveButton("OK", null)
                        .create();
                downloadingDialog.show();
            }

        }
    };

    /**
     * Acts only when the qassida is downloaded and audio is playing. stop() leaves the player
     * unprepared, which works because playSong resets it before setting a new data source.
     */
    private final View.OnClickListener stopListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(Downloader.isQassidaDownloaded(getContext(), qassida.getNomFr(), qassida.getDiminutif())){
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    decolorer();
                    imgViewPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.round_play_circle_outline_white_48dp));
                }
            }
        }
    };

    /**
     * Each tap cycles through off, repeat one beythe, repeat all, and back to off. The icon is
     * then set from the resulting flags.
     */
    private final View.OnClickListener bouclerListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (Downloader.isQassidaDownloaded(getContext(), qassida.getNomFr(), qassida.getDiminutif())){
                if (!bouclerSurTout && !bouclerSurUnBeythe){
                    bouclerSurUnBeythe = true;

                }else if (bouclerSurUnBeythe){
                    bouclerSurUnBeythe = false;
                    bouclerSurTout = true;
                }else if (bouclerSurTout){
                    bouclerSurTout = false;
                    bouclerSurUnBeythe = false;
                }
                if (bouclerSurTout)
                    imgViewBoucler.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_repeat_red_24dp));
                else if (bouclerSurUnBeythe)
                    imgViewBoucler.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_repeat_one_red_24dp));
                else imgViewBoucler.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.round_repeat_white_48dp));
            }
        }
    };

    /**
     * Works only while audio plays. Example: with 10 beythes at index 0, the index becomes 9, the
     * last beythe.
     */
    private final View.OnClickListener previousListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (Downloader.isQassidaDownloaded(getContext(), qassida.getNomFr(), qassida.getDiminutif())){
                if (mediaPlayer.isPlaying()){
                    decolorer();
                    if (currentBeythePosition > 0){
                        currentBeythePosition --;
                        mediaPlayer.stop();
                        prepareSong(currentBeythePosition);

                    }else {
                        currentBeythePosition = qassida.getBeythes().size() -1;
                        if (mediaPlayer.isPlaying()){
                            mediaPlayer.stop();
                            prepareSong(currentBeythePosition);
                        }
                    }
                }
            }
        }
    };

    /**
     * Works only while audio plays. Example: with 10 beythes, index 9 wraps to 0 and any other
     * index moves forward by one.
     */
    private final View.OnClickListener nextListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (Downloader.isQassidaDownloaded(getContext(), qassida.getNomFr(), qassida.getDiminutif())){
                if (mediaPlayer.isPlaying()){
                    decolorer();
                    if (currentBeythePosition +1 < qassida.getBeythes().size()){
                        currentBeythePosition = currentBeythePosition +1;
                        mediaPlayer.stop();
                        prepareSong(currentBeythePosition);

                    }else {
                        currentBeythePosition = 0;
                        mediaPlayer.stop();
                        prepareSong(currentBeythePosition);
                    }

                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Marks the menu item that matches the stored display mode.
        QassidaActivity.checkSelectedMenuItem(menu, QassidaActivity.getPreference(DIDACT_PREF_ITEM_SELECTED, getContext()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each display item checks itself, stores its mode string under DIDACT_PREF_ITEM_SELECTED,
        // and rebinds every row of the list.
        int id = item.getItemId();

        switch (id){
            case R.id.action_tout:
                item.setChecked(true);
                QassidaActivity.changePreference(DIDACT_PREF_ITEM_SELECTED,"tout",getContext());
                didacticielRecyclerAdapter.notifyDataSetChanged();
                return true;

            case R.id.action_ar:
                item.setChecked(true);
                QassidaActivity.changePreference(DIDACT_PREF_ITEM_SELECTED,"arabe",getContext());
                didacticielRecyclerAdapter.notifyDataSetChanged();
                return true;

            case R.id.action_fr:
                item.setChecked(true);
                QassidaActivity.changePreference(DIDACT_PREF_ITEM_SELECTED,"francais",getContext());
                didacticielRecyclerAdapter.notifyDataSetChanged();
                return true;

            case R.id.action_wolof:
                item.setChecked(true);
                QassidaActivity.changePreference(DIDACT_PREF_ITEM_SELECTED,"wolof",getContext());
                didacticielRecyclerAdapter.notifyDataSetChanged();
                return true;

            case R.id.action_ar_fr:
                item.setChecked(true);
                QassidaActivity.changePreference(DIDACT_PREF_ITEM_SELECTED,"ar_fr",getContext());
                didacticielRecyclerAdapter.notifyDataSetChanged();
                return true;

            case R.id.action_ar_wolof:
                item.setChecked(true);
                QassidaActivity.changePreference(DIDACT_PREF_ITEM_SELECTED,"ar_wolof",getContext());
                didacticielRecyclerAdapter.notifyDataSetChanged();
                return true;

            case R.id.action_wolof_fr:
                item.setChecked(true);
                QassidaActivity.changePreference(DIDACT_PREF_ITEM_SELECTED,"wolof_fr",getContext());
                didacticielRecyclerAdapter.notifyDataSetChanged();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBeytheClickListener(int position) {
        boolean ok = true;
        String[] qassidaAudioNonDispo = getActivity().getResources().getStringArray(R.array.diminutifs_audios_non_dispo);
        for (String diminutif : qassidaAudioNonDispo){
            if (diminutif.equals(qassida.getDiminutif()))
                ok = false;
        }

        if (ok){
            //Si le fichier n'est pas en téléchargement
            if (Downloader.isNotDownloading(getContext(),qassida.getNomFr())){
                //Si le dezipage n'a pas encore commencé
                if ((FileUtilities.getQassidaZippedFile(getContext(), qassida.getDiminutif()) == null)
                        && FileUtilities.getQassidaDirectory(getContext(), qassida.getDiminutif()) == null){

                    downloadAudios();

                }else {
                    // With the flag set, the prepared listener always starts playback and the
                    // completion listener never advances.
                    isBeytheClicked = true;
                    decolorer();
                    prepareSong(position);
                }

            }else {

                AlertDialog downloadingDialog = new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setTitle("Téléchargement en cours !")
                        .setMessage(qassida.getNomFr() + "  est déja en cours de téléchargement.\n" +
                                "Patientiez le temps qu'il soit terminé.")
                        .setCancelable(false)
                        .setPositiveButton("OK", null)
                        .create();
                downloadingDialog.show();
            }

        }else {
            AlertDialog downloadingDialog = new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setTitle("Téléchargement des audios !")
                    .setMessage("Désolé les fichiers audios de " + qassida.getNomFr() + "  " +
                            "ne sont pas encore disponibles en téléchargement.")
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .create();
            downloadingDialog.show();
        }
    }


    /**
     * Builds the chooser list from all qassidas that pass the same checks as the play button:
     * isNotDownloading is true, there is neither a zip nor a directory, and audio is not listed
     * as unavailable. The entry for the current qassida is preselected, and no dialog opens when
     * the list is empty.
     */
    private void downloadAudios(){
        int defaultSelectedPosition = 0;
        String[] qassidaAudioNonDispo = getActivity().getResources().getStringArray(R.array.diminutifs_audios_non_dispo);
        List<Qassida> qassidaList = AccueilActivity.getQassidaList();
        List<String> qassidaNameList = new ArrayList<>();
        int i = 0;
        // The loop variable shadows the field, so this.qassida is used below to compare against
        // the qassida shown here.
        for (Qassida qassida : qassidaList){
            if(Downloader.isNotDownloading(getContext(), qassida.getNomFr()) && (FileUtilities.getQassidaDirectory(getContext(), qassida.getDiminutif()) == null)
                    && (FileUtilities.getQassidaZippedFile(getContext(), qassida.getDiminutif()) == null)){

                boolean ok = true;
                for (String diminutif : qassidaAudioNonDispo){
                    if (diminutif.equals(qassida.getDiminutif()))
                        ok = false;
                }
                if (ok){
                    qassidaNameList.add(qassida.getNomFr());
                    if (qassida.getDiminutif().equals(this.qassida.getDiminutif()))
                        defaultSelectedPosition = i;
                    i += 1;
                }
            }

        }
        if (qassidaNameList.size() > 0){

            DialogTelechargement.getInstance(qassidaNameList.toArray(new String[] {}), defaultSelectedPosition)
                    .show(getFragmentManager(), DialogTelechargement.TAG);
        }
    }

    /**
     * If a zip is still present, it is extracted into the root path, deleted, and the beythe is
     * played. With no zip, the audio is taken to be already extracted and played directly.
     */
    private void prepareSong(final int position){

        if (FileUtilities.getQassidaZippedFile(getContext(), qassida.getDiminutif()) != null){

            try {
                Dezipper.unzip(FileUtilities.getQassidaZippedFile(getContext(),qassida.getDiminutif()).getAbsolutePath(),
                        FileUtilities.getRootPath(getActivity()).getAbsolutePath());

                // Deleting the archive makes later calls skip extraction and go straight to
                // playSong.
                FileUtilities.getQassidaZippedFile(getContext(), qassida.getDiminutif()).delete();
                playSong(position);

            } catch (IOException exception) {
                //If the download is incomplete
                isBeytheClicked = false;
                isPlaying = false;
                AlertDialog downloadResumingAlertDialog = new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setTitle("Décompression impossible !")
                        .setMessage("Il semblerait que le téléchargement du Qassida " + qassida.getNomFr() + " ne soit" +
                                "pas complet !")
                        .setCancelable(false)
                        .setPositiveButton("Retélécharger", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                onDownloadSingleQassida.downloadSingleQassida(qassida);
                            }
                        })
                        .setNegativeButton("Annuler", null)
                        .create();

                downloadResumingAlertDialog.show();
            }
        }else {
            playSong(position);
        }
    }

    private void playSong(int position){
        // Example: diminutif d at position 2 gives the file d_3.mp3 in the qassida's directory.
        // The position is stored, the row highlighted and scrolled to the top, and the player
        // reloaded.
        if (isVisible){
            currentBeythePosition = position;
            didacticielRecyclerAdapter.notifyDataSetChanged();
            colorier(currentBeythePosition);
            faireDefiler();

            // Read before reset, because reset stops playback and isPlaying() would then always be
            // false.
            isPlaying = mediaPlayer.isPlaying();
            mediaPlayer.reset();
            String path = FileUtilities.getQassidaDirectory(getContext(), qassida.getDiminutif()).getPath() + "/" +
                    qassida.getDiminutif() + "_" + (position +1) + ".mp3";
            try {
                mediaPlayer.setDataSource(getContext(), Uri.parse(path));
                // Prepares synchronously. The prepared listener installed in onResume then decides
                // whether to start or stop.
                mediaPlayer.prepare();
            } catch (IOException e) {

                // An unreadable or missing mp3 shows this dialog. Neither of its buttons has an
                // action.
                AlertDialog downloadResumingAlertDialog = new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setTitle("Fichier illisible !")
                        .setMessage("Il semblerait que le téléchargement du Qassida " + qassida.getNomFr() + " ne soit" +
                                " pas complet !")
                        .setCancelable(false)
                        .setPositiveButton("Retélécharger", null)
                        .setNegativeButton("Annuler", null)
                        .create();

                downloadResumingAlertDialog.show();
                e.printStackTrace();
            }
        }


    }

    /**
     * The player is reset only if it is playing. The play icon is always shown afterwards, so the
     * button matches the stopped state.
     */
    private void stopSong(){
        if (mediaPlayer.isPlaying()){

            mediaPlayer.reset();
        }
        imgViewPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.round_play_circle_outline_white_48dp));
    }

    /**
     * The ids are looked up in the activity's player container found in onCreateView.
     */
    private void initView(){

        imgViewPlayPause = didactielPlayerLayout.findViewById(R.id.imgViewPlayPause);
        imgViewPlayPrevious = didactielPlayerLayout.findViewById(R.id.imgViewPrevious);
        imgViewPlayNext = didactielPlayerLayout.findViewById(R.id.imgViewNext);
        imgViewPlayStop = didactielPlayerLayout.findViewById(R.id.imgViewStop);
        imgViewBoucler = didactielPlayerLayout.findViewById(R.id.imgViewBoucler);

    }

    /**
     * Stores the index as the adapter's selected position, then redraws only that row.
     */
    private void colorier(int position){
        didacticielRecyclerAdapter.setSelectedPosition(position);
        didacticielRecyclerAdapter.notifyItemChanged(position);
    }

    /**
     * Redraws only the row at currentBeythePosition without changing the adapter's selected
     * position. Callers run it before moving the index.
     */
    private void decolorer(){
        didacticielRecyclerAdapter.notifyItemChanged(currentBeythePosition);
    }

    /**
     * Puts the current beythe's row at the top of the visible list.
     */
    private void faireDefiler(){
        linearLayoutManager.scrollToPositionWithOffset(currentBeythePosition, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onResume ever created a player.
        // Clearing the field afterwards stops any use of the released instance.
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
