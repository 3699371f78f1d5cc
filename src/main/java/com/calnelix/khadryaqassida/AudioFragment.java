/*
 * Lists the Qassidas already downloaded and plays their beythes, one mp3 file per beythe, through
 * a single MediaPlayer. The list comes from AccueilActivity filtered by Downloader, is saved to
 * the Bundle, and is shown in a RecyclerView whose rows are recoloured through the shared adapter.
 * Item taps, the player controls in the host activity's toolbar, and the completion handler all
 * move the same cursor: selectedQassida, selectedQassidaPosition and selectedBeythePosition.
 * prepareSong then unzips a pending archive if one exists and hands over to playSon, which loads
 * the file. onCreateView must run before onStart, because the control ImageViews it looks up are
 * the ones onStart attaches listeners to.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnelix.khadryaqassida.adapters.AudioFragmentRecyclerAdapter;
import com.calnelix.khadryaqassida.download.DialogTelechargement;
import com.calnelix.khadryaqassida.download.Downloader;
import com.calnelix.khadryaqassida.download.interfaces.OnDownloadSingleQassida;
import com.calnelix.khadryaqassida.entites.Qassida;
import com.calnelix.khadryaqassida.outils.Dezipper;
import com.calnelix.khadryaqassida.outils.FileUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AudioFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class AudioFragment extends Fragment implements AudioFragmentRecyclerAdapter.OnQassidaItemClickListener {

    /**
     * Kept so faireDefiler can scroll the selected row to the top of the list.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static, so it is shared by every instance and readable through getAdapter. Each onCreateView
     * replaces it, and it stays null until the first view is created.
     */
    private static AudioFragmentRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Looked up in the host activity rather than in this fragment's layout, so the control buttons
     * live outside the fragment.
     */
    private RelativeLayout audio_player_layout;
    /**
     * Created on the first onResume and released and nulled in onDestroy; setUserVisibleHint tests
     * it for null because it can be called before any resume.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Called by the "Retélécharger" button of the dialog prepareSong shows when unzipping fails.
     */
    private OnDownloadSingleQassida onDownloadSingleQassida;

    //ImageViews liés au player
    private ImageView imgViewPlayPause;
    private ImageView imgViewPrevious;
    private ImageView imgViewNext;
    private ImageView imgViewAvancer;
    private ImageView imgViewReculer;
    private ImageView imgViewStop;
    /**
     * Its icon shows the repeat mode chosen through bouclerListener.
     */
    private ImageView imgViewBoucler;

    /**
     * Tracks whether a beythe should be sounding. Taps and the play/pause button flip it only when
     * the selected Qassida is unzipped; stopSong and an unzip failure clear it.
     */
    private boolean isPlaying = false;
    /**
     * Set by an item tap and cleared by the play/pause button or an unzip failure. With no repeat
     * mode, a true value makes the completion handler stop at the end of the current Qassida
     * instead of going on to the next one.
     */
    private boolean isQassidaClicked = false;
    /**
     * Only one of the two repeat flags is ever set, because bouclerListener cycles none, repeat
     * one, repeat all, none.
     */
    private boolean bouclerSurTout = false;
    private boolean bouclerSurUnQassida = false;
    /**
     * Updated by setUserVisibleHint; while it is false, playSon loads nothing.
     */
    private boolean isVisible = true;

    //Index du Qassida sélectionné
    private int selectedBeythePosition;
    /**
     * Index of selectedQassida in qassidaList; it starts at 0. selectedBeythePosition is
     * zero-based, and the file read is numbered one higher.
     */
    private int selectedQassidaPosition;
    /**
     * Stays null when no Qassida is downloaded; playSon falls back to the first list entry in that
     * case.
     */
    private Qassida selectedQassida;
    /**
     * Holds only Qassidas for which Downloader.isQassidaDownloaded returned true, in
     * AccueilActivity's order; update replaces it.
     */
    private ArrayList<Qassida> qassidaList;

    // Required empty public constructor
    public AudioFragment() {}

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AudioFragment.
     */
    public static AudioFragment getInstance() {
        // Takes no arguments, so every instance starts with the same empty state.
        return new AudioFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute to the options menu.
        setHasOptionsMenu(true);

        //On initialise la liste des qassidas téléchargés
        qassidaList = new ArrayList<>();
        // A Qassida is kept only if the Downloader check finds it downloaded; onActivityCreated
        // repeats this scan when there is no saved state.
        for (Qassida qassida : AccueilActivity.getQassidaList()) {
            if (Downloader.isQassidaDownloaded(getContext(), qassida.getNomFr(), qassida.getDiminutif()))
                qassidaList.add(qassida);
        }

        // The first downloaded Qassida becomes the default selection, so play/pause has something
        // to start.
        if (qassidaList.size() > 0)
            selectedQassida = qassidaList.get(0);

        // Set here as well as in onStart, so the callback exists before the first start.
        onDownloadSingleQassida = AccueilActivity.getInstance();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires Qassida to be Serializable; the ArrayList wrapper already is.
        outState.putSerializable("selectedQassida", selectedQassida);
        outState.putSerializable("qassidaList", qassidaList);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored list and selection replace those built in onCreate. The cast is
            // unchecked and relies on the key written in onSaveInstanceState.
            qassidaList = (ArrayList<Qassida>) savedInstanceState.getSerializable("qassidaList");
            selectedQassida = (Qassida) savedInstanceState.getSerializable("selectedQassida");
        } else {
            //On initialise la liste des qassidas téléchargés
            qassidaList = new ArrayList<>();
            for (Qassida qassida : AccueilActivity.getQassidaList()) {
                if (Downloader.isQassidaDownloaded(getContext(), qassida.getNomFr(), qassida.getDiminutif()))
                    qassidaList.add(qassida);
            }

            if (qassidaList.size() > 0)
                selectedQassida = qassidaList.get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_audio, container, false);
        // The toolbar holding the controls belongs to the activity, so this lookup needs
        // getActivity() and must precede initView.
        audio_player_layout = getActivity().findViewById(R.id.audio_player_toolbar);
        initView();

        //On configure bien maintenant le recyclerView que le layout ait été générer ou restaurer
        recyclerView = view.findViewById(R.id.audioRecyclerView);
        // The adapter changes rows only through notifyItemChanged, so the RecyclerView's size does
        // not depend on its content.
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets this fragment as its click listener, so row taps arrive in
        // onClickListener.
        adapter = new AudioFragmentRecyclerAdapter(getContext(), this, qassidaList);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listeners on the shared controls are attached in onStart and removed in onStop, so
        // the buttons act on this fragment only while it is started; so is the download callback.
        initListener();
        onDownloadSingleQassida = AccueilActivity.getInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The download callback is dropped here and set again in onStart.
        onDownloadSingleQassida = null;
        cancelListener();
    }

    @Override
    public void onClickListener(int index) {
        // Pausing needs a tap on the row already selected while isPlaying is true. For example,
        // with row 2 playing, tapping row 2 pauses and tapping row 3 starts row 3 at beythe 0.
        // Tapping row 2 while paused also restarts it from beythe 0, because the else branch
        // resets the beythe.
        boolean pause = (this.selectedQassidaPosition == index) && isPlaying;
        if (pause) {
            pauseSong();
        } else {
            // Redraws the previous row before the selection moves away from it.
            decolorer();
            this.selectedQassida = qassidaList.get(index);
            selectedQassidaPosition = index;
            selectedBeythePosition = 0;
            prepareSong(selectedBeythePosition);
        }
        // The playing state follows the tap only if the Qassida has an unzipped directory and no
        // zip left, which is the case when preparation succeeded: a tap that starts a Qassida
        // leaves it playing, whatever played before. isQassidaClicked stops the completion handler
        // from moving on to other Qassidas.
        if (FileUtilities.getQassidaDirectory(getContext(), selectedQassida.getDiminutif()) != null
                && FileUtilities.getQassidaZippedFile(getContext(), selectedQassida.getDiminutif()) == null) {
            isPlaying = !pause;
            isQassidaClicked = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is created on the first resume and kept on later ones, so what it plays
        // stays under the controls; onDestroy releases it.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        // Set on every resume, with the listeners below, before any data source is loaded.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // No other method here calls start, so playback relies on this callback after
                // playSon prepares the file.
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Redraws the current row before any index changes. Each branch then either
                // prepares the next beythe or stops.
                decolorer();
                if (bouclerSurTout) {
                    // With repeat-all, finishing the last beythe of the last Qassida of the list
                    // restarts from the first beythe of the first Qassida.
                    if ((selectedQassidaPosition + 1) >= qassidaList.size()
                            && (selectedBeythePosition + 1) >= selectedQassida.getBeythes().size()) {
                        selectedBeythePosition = 0;
                        selectedQassidaPosition = 0;
                        selectedQassida = qassidaList.get(selectedQassidaPosition);
                        prepareSong(selectedBeythePosition);
                    } else if ((selectedBeythePosition + 1) >= selectedQassida.getBeythes().size()) {
                        selectedBeythePosition = 0;
                        selectedQassidaPosition++;
                        selectedQassida = qassidaList.get(selectedQassidaPosition);
                        prepareSong(selectedBeythePosition);
                    } else {
                        selectedBeythePosition++;
                        prepareSong(selectedBeythePosition);
                    }
                } else if (bouclerSurUnQassida) {
                    // Repeat one wraps within the current Qassida: after the last beythe it goes
                    // back to beythe 0 and never changes Qassida.
                    if ((selectedBeythePosition + 1) >= selectedQassida.getBeythes().size()) {
                        selectedBeythePosition = 0;
                        prepareSong(selectedBeythePosition);
                    } else {
                        selectedBeythePosition++;
                        prepareSong(selectedBeythePosition);
                    }
                } else if (!isQassidaClicked && (selectedQassidaPosition + 1) < qassidaList.size()) {
                    if ((selectedBeythePosition + 1) >= selectedQassida.getBeythes().size()) {
                        selectedBeythePosition = 0;
                        selectedQassidaPosition++;
                        selectedQassida = qassidaList.get(selectedQassidaPosition);
                        prepareSong(selectedBeythePosition);
                    } else {
                        selectedBeythePosition++;
                        prepareSong(selectedBeythePosition);
                    }
                } else {
                    if ((selectedBeythePosition + 1) >= selectedQassida.getBeythes().size()) {
                        // Resets the beythe before stopping, so the next play starts the Qassida
                        // from its first beythe.
                        selectedBeythePosition = 0;
                        stopSong();
                    } else {
                        selectedBeythePosition++;
                        prepareSong(selectedBeythePosition);
                    }

                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, and callers pass that field.
     */
    private void prepareSong(int selectedBeythePosition) {
        //Si l'archive de ce Qassida n'a pas encore été décompressée
        if (FileUtilities.getQassidaZippedFile(getContext(), selectedQassida.getDiminutif()) != null) {
            try {
                //On commence la décompression du qassida
                Dezipper.unzip(FileUtilities.getQassidaZippedFile(getContext(), selectedQassida.getDiminutif()).getAbsolutePath(),
                        FileUtilities.getRootPath(getActivity()).getAbsolutePath());
                //On supprime l'archive après décompression
                FileUtilities.getQassidaZippedFile(getContext(), selectedQassida.getDiminutif()).delete();
                // Only reached after a successful unzip and deletion; on IOException nothing is
                // played.
                playSon(selectedBeythePosition);

            } catch (IOException e) {
                // Clears the playing state, so the play/pause button tries preparation again on
                // its next press; the archive remains because deletion follows the unzip.
                isQassidaClicked = false;
                isPlaying = false;
                AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                ad.setIcon(android.R.drawable.stat_sys_warning);
                ad.setTitle("Décompression impossible !");
                ad.setMessage("Il semblerait que le téléchargement du Qassida " + selectedQassida.getNomFr() +
                        " ne soitpas complet !");
                ad.setCancelable(false);
                ad.setPositiveButton("Retélécharger", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the callback set in onStart to request the download of the same
                        // Qassida again.
                        onDownloadSingleQassida.downloadSingleQassida(selectedQassida);
                    }
                });
                ad.setNegativeButton("Annuler", null);
                ad.create().show();

            }
        } else
            playSon(selectedBeythePosition);
    }

    /**
     * The parameter shadows the field; the path uses it, while the highlighted row comes from
     * selectedQassidaPosition.
     */
    private void playSon(int selectedBeythePosition) {
        /*
        Si le fragment actuel est affiché
         */
        if (isVisible) {
            //On vérifie si le stockage externe est disponible en lecture afin de pouvoir prendre la main
            if (FileUtilities.isExternalStorageReadable()) {
                // Highlights and scrolls to the row before loading, so the list follows the
                // completion handler through the Qassidas.
                costumSelectedItem(selectedQassidaPosition);
                faireDefiler();
                // Returns the player to its idle state, in which MediaPlayer accepts a new data
                // source; without this, setDataSource would fail while a file is loaded.
                mediaPlayer.reset();
                if (selectedQassida == null)
                    selectedQassida = qassidaList.get(0);
                imgViewPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.round_pause_circle_outline_white_48dp));

                // The file name is the diminutif, an underscore and the beythe number plus one.
                // For example, beythe 0 of diminutif X is X_1.mp3 in that Qassida's directory.
                final String son = FileUtilities.getQassidaDirectory(getContext(), selectedQassida.getDiminutif()).getPath() + "/" + selectedQassida.getDiminutif() + "_" + (selectedBeythePosition + 1) + ".mp3";

                try {
                    mediaPlayer.setDataSource(getContext(), Uri.parse(son));
                    // Prepares synchronously on the calling thread. If it throws IOException, the
                    // trace is printed and nothing starts, though the icon already shows pause.
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setIcon(android.R.drawable.stat_sys_warning);
                builder.setTitle("Périphérique non accessible !");
                builder.setMessage("Votre périphérique n'est pas accessible en lecture.\n" +
                        "Vérifiez qu'il soit monté et accessible avant de jouer le son.");
                builder.setCancelable(false);
                builder.setNeutralButton("OK", null);
                builder.create().show();
            }

        }

    }

    /**
     * stop and reset discard the position inside the beythe. Pressing play again calls prepareSong
     * with the same index, which restarts that beythe from its beginning.
     */
    private void pauseSong() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        imgViewPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.round_play_circle_outline_white_48dp));
        // The adapter is told which row is paused, so it can draw that row differently from a
        // playing one.
        adapter.setSelectedPositionPause(selectedQassidaPosition);
        adapter.notifyItemChanged(selectedQassidaPosition);
    }

    /**
     * Leaves selectedBeythePosition as it is, so play after the stop button restarts the same
     * beythe. Only the completion handler resets it to 0 before stopping.
     */
    private void stopSong() {
        // reset runs only if audio is actually sounding; a player paused earlier was already reset
        // by pauseSong.
        if (mediaPlayer.isPlaying())
            mediaPlayer.reset();
        decolorer();
        isPlaying = false;
        imgViewPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.round_play_circle_outline_white_48dp));
    }

    private void costumSelectedItem(int index) {
        // Marks the row as playing in the adapter, then redraws it.
        adapter.setSelectedPositionPlay(index);
        adapter.notifyItemChanged(index);
    }

    private void decolorer() {
        // Only redraws the row at the current position. Callers invoke it before moving the
        // position, so the row being left is refreshed.
        adapter.notifyItemChanged(selectedQassidaPosition);
    }

    private void faireDefiler() {
        // An offset of 0 puts the selected row at the top of the visible list.
        linearLayoutManager.scrollToPositionWithOffset(selectedQassidaPosition, 0);
    }

    private void initView() {
        // All seven controls come from the activity's toolbar, so audio_player_layout must already
        // be set.
        imgViewPlayPause = audio_player_layout.findViewById(R.id.imgViewPlayPause);
        imgViewNext = audio_player_layout.findViewById(R.id.imgViewNext);
        imgViewPrevious = audio_player_layout.findViewById(R.id.imgViewPrevious);
        imgViewAvancer = audio_player_layout.findViewById(R.id.imgViewAvancer);
        imgViewReculer = audio_player_layout.findViewById(R.id.imgViewReculer);
        imgViewStop = audio_player_layout.findViewById(R.id.imgViewStop);
        imgViewBoucler = audio_player_layout.findViewById(R.id.imgViewBoucler);
    }

    private void initListener() {
        // These listener fields are final instance fields, so their objects are already built when
        // onStart calls this.
        imgViewPlayPause.setOnClickListener(playPauseListener);
        imgViewNext.setOnClickListener(nextListener);
        imgViewPrevious.setOnClickListener(previousListener);
        imgViewAvancer.setOnClickListener(avancerListener);
        imgViewReculer.setOnClickListener(reculerListener);
        imgViewStop.setOnClickListener(stopListener);
        imgViewBoucler.setOnClickListener(bouclerListener);
    }

    private void cancelListener() {
        // Detaching in onStop leaves the shared toolbar buttons without this fragment's handlers
        // while it is stopped.
        imgViewPlayPause.setOnClickListener(null);
        imgViewNext.setOnClickListener(null);
        imgViewPrevious.setOnClickListener(null);
        imgViewAvancer.setOnClickListener(null);
        imgViewReculer.setOnClickListener(null);
        imgViewStop.setOnClickListener(null);
        imgViewBoucler.setOnClickListener(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment stops playback, while showing it again only allows playSon to load
        // files and does not resume anything.
        if (!isVisibleToUser) {
            isVisible = false;
            // The null checks allow this call before onResume has built the player or onCreateView
            // has built the list.
            if (mediaPlayer != null) {
                stopSong();
                if (recyclerView != null)
                    decolorer();
            }
        } else {
            isVisible = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Releasing frees the native player. Nulling it lets a later onResume on the same
            // instance create a new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //Bloc de listener________________________________________________________________________________________________________________________________________________________________
    private final View.OnClickListener playPauseListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // With downloaded Qassidas the button toggles playback; with none it offers the ones
            // that can still be downloaded.
            if (qassidaList.size() != 0) {
                if (isPlaying) {
                    pauseSong();

                } else {
                    decolorer();
                    // Resumes by reloading the current beythe from its start, since pauseSong had
                    // reset the player.
                    prepareSong(selectedBeythePosition);
                }

                if (FileUtilities.getQassidaDirectory(getContext(), selectedQassida.getDiminutif()) != null
                        && FileUtilities.getQassidaZippedFile(getContext(), selectedQassida.getDiminutif()) == null) {
                    isPlaying = !isPlaying;
                    // Cleared here, so playback started from this button runs on through the list
                    // at the end of each Qassida.
                    isQassidaClicked = false;
                }
            } else {
                //On créé une nouvelle liste contenant tout les qassidas téléchargeable et non encore téléchargés
                ArrayList<String> qassidaNomsFrList = new ArrayList<>();
                boolean isAudioDispo;
                // Diminutifs in this resource array are never offered for download, even when
                // nothing of them is on the device.
                String[] diminutifsAudiosNonDispo = getActivity().getResources().getStringArray(R.array.diminutifs_audios_non_dispo);
                // This local shadows the field and holds the full catalogue, not only the
                // downloaded entries.
                List<Qassida> qassidaList = AccueilActivity.getQassidaList();
                for (Qassida item : qassidaList)
                    if (Downloader.isNotDownloading(getContext(), item.getNomFr())) {
                        // A Qassida is offered only if it is not being downloaded and has neither
                        // an unzipped directory nor a pending archive.
                        if (FileUtilities.getQassidaDirectory(getContext(), item.getDiminutif()) == null) {
                            if (FileUtilities.getQassidaZippedFile(getContext(), item.getDiminutif()) == null) {
                                isAudioDispo = true;
                                /*
                                    On vérifie a son tour si le diminutif de ce qassida n'est pas contenu dans
                                    la liste des diminutifs des audios non disponibles alors on l'ajoute à la liste
                                    qassidaNomsFrList
                                 */
                                for (String diminutif : diminutifsAudiosNonDispo) {
                                    if (diminutif.equals(item.getDiminutif())) {
                                        isAudioDispo = false;
                                        continue;
                                    }
                                }
                                if (isAudioDispo)
                                    qassidaNomsFrList.add(item.getNomFr());
                            }
                        }
                    }

                // No dialog appears when every Qassida is already downloaded, downloading, or
                // listed as unavailable.
                if (qassidaNomsFrList.size() > 0) {
                    DialogTelechargement.getInstance(qassidaNomsFrList.toArray(new String[0]), 0L)
                            .show(getFragmentManager(), DialogTelechargement.TAG);
                }
            }
        }
    };

    private final View.OnClickListener nextListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Acts only while audio is sounding, so it does nothing while paused or stopped.
            if (qassidaList.size() != 0 && mediaPlayer.isPlaying()) {
                selectedBeythePosition = 0;
                decolorer();
                selectedQassidaPosition++;
                // Wraps past the end: with 3 entries, moving from position 2 to 3 fails the bound
                // and goes back to 0.
                if ((selectedQassidaPosition + 1) > qassidaList.size())
                    selectedQassidaPosition = 0;
                selectedQassida = qassidaList.get(selectedQassidaPosition);
                prepareSong(selectedBeythePosition);
            }
        }

    };

    private final View.OnClickListener previousListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (qassidaList.size() != 0 && mediaPlayer.isPlaying()) {
                selectedBeythePosition = 0;
                decolorer();
                selectedQassidaPosition--;
                if (selectedQassidaPosition < 0) {
                    // Wraps before the start: moving back from position 0 in a list of 3 lands on
                    // position 2.
                    selectedQassidaPosition = qassidaList.size() - 1;
                }
                selectedQassida = qassidaList.get(selectedQassidaPosition);
                prepareSong(selectedBeythePosition);
            }
        }
    };

    private final View.OnClickListener avancerListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Moves within the current Qassida only, wrapping from its last beythe to beythe 0.
            if (mediaPlayer.isPlaying()) {
                decolorer();
                selectedBeythePosition++;
                if (selectedBeythePosition >= selectedQassida.getBeythes().size())
                    selectedBeythePosition = 0;
                prepareSong(selectedBeythePosition);
            }
        }
    };

    private final View.OnClickListener reculerListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (qassidaList.size() != 0) {
                if (mediaPlayer.isPlaying()) {
                    decolorer();
                    selectedBeythePosition--;
                    // Going back from beythe 0 lands on the last beythe of the same Qassida.
                    if (selectedBeythePosition < 0)
                        selectedBeythePosition = selectedQassida.getBeythes().size() - 1;
                    prepareSong(selectedBeythePosition);
                }
            }
        }
    };

    private final View.OnClickListener stopListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignored when no Qassida is downloaded.
            if (qassidaList.size() != 0) {
                stopSong();
            }
        }
    };

    private final View.OnClickListener bouclerListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (qassidaList.size() != 0) {
                // A press from no repeat selects repeat one, then repeat all, then no repeat
                // again; the icon set below matches the new state.
                if (!bouclerSurTout && !bouclerSurUnQassida) {
                    bouclerSurUnQassida = true;
                } else if (bouclerSurUnQassida) {
                    bouclerSurUnQassida = false;
                    bouclerSurTout = true;
                } else if (bouclerSurTout) {
                    bouclerSurTout = false;
                    bouclerSurUnQassida = false;
                }

                if (bouclerSurTout)
                    imgViewBoucler.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_repeat_red_24dp));
                else if (bouclerSurUnQassida)
                    imgViewBoucler.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_repeat_one_red_24dp));
                else
                    imgViewBoucler.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.round_repeat_white_48dp));
            }
        }
    };

    /**
     * Lists the downloaded qassidas anew and keeps the selection on the same qassida; a page that
     * listed none selects the first.
     */
    public void update(List<Qassida> qassidaListDispo) {
        qassidaList = new ArrayList<>(qassidaListDispo);
        // indexOf relies on Qassida equality. When the old selection is absent it returns -1,
        // which max turns into 0. For example, a selection at index 3 of the old list that sits at
        // index 1 of the new one keeps position 1.
        selectedQassidaPosition = Math.max(0, qassidaList.indexOf(selectedQassida));
        // With an empty list, the position is 0 and the previous selectedQassida is kept.
        if (qassidaList.size() > 0)
            selectedQassida = qassidaList.get(selectedQassidaPosition);
        // Uses the static adapter, so an onCreateView must have run before this is called.
        adapter.update(qassidaList);
    }

    public static AudioFragmentRecyclerAdapter getAdapter() {
        // Returns the adapter built by the most recent onCreateView of any instance, or null if
        // none has run.
        return adapter;
    }
}
