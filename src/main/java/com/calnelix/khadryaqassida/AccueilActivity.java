/*
 * Runs the home screen: on first launch it copies the bundled khadrya.db asset into the app's
 * databases folder, then loads every Qassida through an ORMLite DAO into a static list. It builds
 * a two-page pager (QassidaFragment, then AudioFragment) whose selected index drives the search
 * box, the player bar and which list a query filters. Audio downloads all take one path: chosen
 * names are mapped back to Qassida objects, write-storage permission is checked on Android M and
 * later, and one Downloader per item is created and started. Completed downloads refresh the audio
 * list, and onDestroy releases the database helper and unregisters every downloader.
 */
package com.calnelix.khadryaqassida;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.calnelix.khadryaqassida.adapters.AccueilViewPagerAdapter;
import com.calnelix.khadryaqassida.download.DialogTelechargement;
import com.calnelix.khadryaqassida.download.Downloader;
import com.calnelix.khadryaqassida.download.interfaces.OnDownloadSingleQassida;
import com.calnelix.khadryaqassida.download.interfaces.OnQassidaListeToDownloadSelected;
import com.calnelix.khadryaqassida.entites.Qassida;
import com.calnelix.khadryaqassida.manager.DatabaseHelper;
import com.calnelix.khadryaqassida.outils.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the search listener, as the receiver of names picked in the download dialog and of
 * single-download requests, and as the Downloader listener that supplies a Context and is told
 * when a file is done.
 */
public class AccueilActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,OnQassidaListeToDownloadSelected,OnDownloadSingleQassida,Downloader.Listener{

    /**
     * Set in initData and shared through getQassidaLongDao; stays null if fetching the DAO throws.
     */
    private static Dao<Qassida, Long> qassidaLongDao;
    /**
     * Index of the page now shown, kept current by the pager listener; starts at 0, which matches
     * the first page.
     */
    private int ongletChoisi ;

    /**
     * Points at the activity most recently created, since onCreate assigns it on every creation.
     */
    private static AccueilActivity instance;
    /**
     * Every Qassida row, used by search, by name lookup, by the download menu and by the refresh
     * after a download; null if the initial query failed.
     */
    private static ArrayList<Qassida> qassidaList;

    /**
     * One code for every storage permission request, so onRequestPermissionsResult can tell them
     * apart; the settings screen is opened with 101 instead.
     */
    private final int REQUEST_CODE = 1;
    /**
     * Holds the pending batch between requestPermissions and the grant callback, which has no
     * other way to know what to download.
     */
    private static ArrayList<Qassida> qassidaListToDownload;
    /**
     * Downloaders for the current batch, kept so onDestroy can unregister each of them.
     */
    private ArrayList<Downloader> downloaders;
    /**
     * Player bar that is shown only while page 1 is selected.
     */
    private RelativeLayout audio_player_toolbar_layout;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the full list under "qassidaList"; for this to succeed, each Qassida must be
        // serializable along with the ArrayList.
        outState.putSerializable("qassidaList",qassidaList);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so a restored list replaces the one initData just queried.
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState != null){
            qassidaList = (ArrayList<Qassida>) savedInstanceState.getSerializable("qassidaList");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments that super.onCreate recreates read the list at once, so a saved list is
        // put back first: after the process was killed, it would be null until initData.
        if(savedInstanceState != null) qassidaList = (ArrayList<Qassida>) savedInstanceState.getSerializable("qassidaList");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accueil);
        instance = this;

        // The folder from which DatabaseHelper opens the database.
        String DB_Path = getDatabasePath("khadrya.db").getParent() + "/";
        String DB_Name = "khadrya.db" ;
        // The existence check makes the asset copy happen only once; later launches keep the file
        // already in place.
        boolean dbexist = (new File(DB_Path + DB_Name)).exists();

        if (!dbexist) {
            try {
                copy(DB_Path);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Runs after the copy step, so on first launch the asset database is already in place when
        // the DAO is queried.
        initData();


        Toolbar toolbar = findViewById(R.id.toolbar_layout);
        setSupportActionBar(toolbar);

        audio_player_toolbar_layout = findViewById(R.id.audio_player_toolbar);

        ViewPager viewPager = findViewById(R.id.viewPagerAccueil);
        AccueilViewPagerAdapter adapter = new AccueilViewPagerAdapter(getSupportFragmentManager());

        // The order of addFragment fixes the page indexes: 0 for QassidaFragment and 1 for
        // AudioFragment, as the listener, the menu and the search rely on.
        adapter.addFragment(QassidaFragment.getInstance());
        adapter.addFragment(AudioFragment.getInstance());
        viewPager.setAdapter(adapter);
        // Keeps ongletChoisi and the player bar in step with swipes and tab taps.
        viewPager.addOnPageChangeListener(listener);


        TabLayout tabLayout = findViewById(R.id.tabLayoutAccueil);
        tabLayout.setupWithViewPager(viewPager);

        // Both lists start empty, so the grant callback and onDestroy never iterate over null.
        downloaders = new ArrayList<>();
        qassidaListToDownload = new ArrayList<>();
    }

    /**
     * Receives the French names picked in the download dialog and starts a fresh batch. If
     * permission is missing on M and later, it only asks for it, and the grant callback starts the
     * batch. Otherwise every Downloader is created first and then started in list order; for
     * example, names A and B give two downloaders, with A started first.
     */
    @Override
    public void getQassidaListeToDownload(ArrayList<String> qassidaListToDownload) {
        downloaders = new ArrayList<>();
        AccueilActivity.qassidaListToDownload = new ArrayList<>();

        // Names with no matching Qassida are dropped, so the batch may be smaller than the
        // selection.
        AccueilActivity.qassidaListToDownload = getQassidaListFromNomFrList(qassidaListToDownload);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
            } else {
                for (Qassida qassida : AccueilActivity.qassidaListToDownload) {
                    downloaders.add(Downloader.newInstance(AccueilActivity.this,qassida.getNomFr(),qassida.getDiminutif()));
                }

                for (Downloader downloader : downloaders) {
                    downloader.download();
                }
            }
        } else {
            for (Qassida qassida : AccueilActivity.qassidaListToDownload) {
                downloaders.add(Downloader.newInstance(AccueilActivity.this,qassida.getNomFr(),qassida.getDiminutif()));
            }

            for (Downloader downloader : downloaders) {
                downloader.download();
            }
        }
    }

    /**
     * Answers the storage request. If granted, it builds downloaders from the pending batch and
     * starts them.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == REQUEST_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                for (Qassida qassida : qassidaListToDownload) {
                    downloaders.add(Downloader.newInstance(AccueilActivity.this,qassida.getNomFr(),qassida.getDiminutif()));
                }

                for (Downloader downloader : downloaders) {
                    downloader.download();
                }
            } else {
                // If the user has refused for good, so that no rationale is offered, the settings
                // dialog is shown. Otherwise the permission is asked for again right away, which
                // repeats until the user grants it or refuses for good.
                if(!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    openSettingsDialog();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Explains why storage is needed. The positive button opens this app's detail page in system
     * settings, addressed by a "package" URI built from the application package name.
     */
    private void openSettingsDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AccueilActivity.this);
        builder.setTitle("Permission nécessaire !");
        builder.setMessage("Pour télécharger et lire les audios, cette application à besoin d'acceder à votre stockage externe.");

        builder.setPositiveButton("Acceder aux paramètres", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri  = Uri.fromParts("package",getContext().getPackageName(),null);
                intent.setData(uri);
                startActivityForResult(intent,REQUEST_CODE + 100);
            }
        });
        builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.show();
    }

    /**
     * Shared start routine for a given batch. It appends to the existing downloaders list rather
     * than resetting it, so callers clear that list first, as downloadSingleQassida does.
     */
    private void download(List<Qassida> qassidaListToDownload) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
            } else {
                for (Qassida qassida : qassidaListToDownload) {
                    downloaders.add(Downloader.newInstance(AccueilActivity.this,qassida.getNomFr(),qassida.getDiminutif()));
                }

                for (Downloader downloader : downloaders) {
                    downloader.download();
                }
            }
        } else {
            for (Qassida qassida : qassidaListToDownload) {
                downloaders.add(Downloader.newInstance(AccueilActivity.this,qassida.getNomFr(),qassida.getDiminutif()));
            }

            for (Downloader downloader : downloaders) {
                downloader.download();
            }
        }
    }

    /**
     * Ignores its arguments and rebuilds the available list from scratch by asking Downloader
     * about every Qassida, then hands it to the audio page. It does nothing while AudioFragment
     * has no adapter yet.
     */
    @Override
    public void fileDownloaded(int code, String qassidaNomFr, String qassidaDiminutif) {
        if(AudioFragment.getAdapter() != null){

            List<Qassida> qassidaListDispo = new ArrayList<>();
            for (Qassida qassida : qassidaList) {
                if(Downloader.isQassidaDownloaded(this,qassida.getNomFr(),qassida.getDiminutif())) {
                    qassidaListDispo.add(qassida);
                }
            }
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AudioFragment) ((AudioFragment) fragment).update(qassidaListDispo);
            }
        }
    }

    /**
     * Returns the application context rather than the activity, so Downloader never holds this
     * activity through it; it also supplies the package name for the settings URI.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void downloadSingleQassida(Qassida qassida) {
        // With no connection, only the network-error dialog is shown and nothing is deleted or
        // started.
        if(Downloader.isConnected(getApplicationContext())) {
            downloaders = new ArrayList<>();
            qassidaListToDownload = new ArrayList<>();

            // When isNotDownloading returns true for the name, any leftover zip and extracted
            // folder for the diminutif are removed before the download starts, and the audio page
            // no longer lists it. When it returns false, the dialog saying a download is in
            // progress is shown instead.
            if(Downloader.isNotDownloading(getApplicationContext(),qassida.getNomFr())) {
                if(FileUtilities.getQassidaZippedFile(getApplicationContext(),qassida.getDiminutif()) != null){
                    FileUtilities.getQassidaZippedFile(getApplicationContext(),qassida.getDiminutif()).delete();
                }
                if(FileUtilities.getQassidaDirectory(getApplicationContext(),qassida.getDiminutif()) != null){
                    FileUtilities.deleteDirectory(FileUtilities.getQassidaDirectory(getApplicationContext(),qassida.getDiminutif()));
                }
                fileDownloaded(-1, qassida.getNomFr(), qassida.getDiminutif());
                // Replaces the pending batch with this single item before handing it to download.
                qassidaListToDownload = new ArrayList<>(Collections.singletonList(qassida));
                download(qassidaListToDownload);
            } else {
                new AlertDialog.Builder(AccueilActivity.this)
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setTitle("Téléchargement en cours !")
                        .setMessage("Un téléchargement est déja en cours.\nPatientiez le temps qu'il soit terminé.")
                        .setCancelable(false)
                        .setPositiveButton("OK",null)
                        .create()
                        .show();
            }

        } else {
            new AlertDialog.Builder(AccueilActivity.this)
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setTitle("Erreur réseau !")
                    .setMessage("Assurez-vous que votre appareil dispose d'une connexion internet.")
                    .setCancelable(false)
                    .setPositiveButton("OK",null)
                    .create()
                    .show();
        }
    }

    private final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only indexes 0 and 1 exist, so the switch needs no default branch.
            ongletChoisi = position;

            switch (position) {
                case 0:
                    audio_player_toolbar_layout.setVisibility(View.GONE);
                    break;
                case 1:
                    audio_player_toolbar_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state){

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the toolbar menu on each call and uses ongletChoisi as it stands at that moment.
        getMenuInflater().inflate(R.menu.homme_toolbar_options,menu);
        String aPropos = "à propos";
        // Capitalizes only the first character, so "à propos" becomes "À propos".
        aPropos = aPropos.substring(0,1).toUpperCase() + aPropos.substring(1);
        menu.findItem(R.id.action_about).setTitle(aPropos);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Routes typed text to onQueryTextChange in this activity.
        searchView.setOnQueryTextListener(this);

        // Search is shown only on page 0, the one whose list onQueryTextChange filters.
        switch (ongletChoisi) {
            case 0:
                searchItem.setVisible(true);
                break;
            case 1:
                searchItem.setVisible(false);
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_about:
                String aPropos = "à propos";
                aPropos = aPropos.substring(0,1).toUpperCase() + aPropos.substring(1);
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.saadalwaraa_trans)
                        .setTitle(aPropos + " de " + getString(R.string.app_name))
                        .setView(R.layout.about_layout)
                        .setCancelable(false)
                        .setNegativeButton("OK",null)
                        .create()
                        .show();
                return true;

            case R.id.action_donation:
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.saadalwaraa_trans)
                        .setTitle("Faire un don !")
                        .setView(R.layout.donation_layout)
                        .setCancelable(false)
                        .setNegativeButton("OK",null)
                        .create()
                        .show();
                return true;

            case R.id.action_share:
                shareApplication();
                return true;

            case R.id.action_quit:
                finish();
                // After finish, the process is ended outright.
                System.exit(0);
                return true;
            case R.id.action_download:
                // Diminutifs listed in this resource array are skipped when building the download
                // offer.
                String [] diminutifsAudiosNonDispo = getResources().getStringArray(R.array.diminutifs_audios_non_dispo);

                List<String> qassidaNomFrListToDownload = new ArrayList<>();
                for (Qassida qassida : qassidaList) {
                    // A Qassida is offered only when isNotDownloading returns true for its name
                    // and neither its zip nor its extracted folder exists. For example, with three
                    // items where one is already extracted and one is in the skip array, the
                    // dialog lists one name.
                    if(Downloader.isNotDownloading(getContext(),qassida.getNomFr())
                            && FileUtilities.getQassidaDirectory(getContext(),qassida.getDiminutif()) == null
                            && FileUtilities.getQassidaZippedFile(getContext(),qassida.getDiminutif()) == null){
                        boolean valider = true;
                        for (String diminutifAudioNonDispo : diminutifsAudiosNonDispo) {
                            if(diminutifAudioNonDispo.equals(qassida.getDiminutif())){
                                valider = false;
                                break;
                            }
                        }

                        if(valider){
                            qassidaNomFrListToDownload.add(qassida.getNomFr());
                        }
                    }
                }

                // With nothing left to offer, a toast is shown instead of the dialog.
                if(qassidaNomFrListToDownload.size() > 0) {

                    DialogTelechargement.getInstance(qassidaNomFrListToDownload.toArray(new String[0]),0L)
                            .show(getSupportFragmentManager(),DialogTelechargement.TAG);
                }else{
                    Toast.makeText(this, "Touts les audios ont déja été téléchargés", Toast.LENGTH_LONG).show();
                }

                return true;
                case R.id.confidentialite:
                    // Opens the privacy policy page in an app chosen by the user.
                    onBrowseClick();
                    return true;
                default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        switch (ongletChoisi){
            case 0:
                // Matching ignores case and surrounding spaces and looks for the text anywhere in
                // the French name. For example, "  BURD " finds "Burda". An empty query matches
                // everything and restores the full list.
                String qassidaNomFrSeek = newText.trim().toLowerCase();
                List<Qassida> qassidaListSeek = new ArrayList<>();
                for (Qassida qassida : qassidaList) {
                    if(qassida.getNomFr().toLowerCase().contains(qassidaNomFrSeek)){
                        qassidaListSeek.add(qassida);
                    }
                }

                // Only the QassidaFragment list is filtered; the audio page ignores search.
                QassidaFragment.getQassidaRecyclerAdapter().update(qassidaListSeek);
                break;
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the SearchView's default handling.
        return false;
    }

    private void initData(){
        try {
            qassidaLongDao = getHelper().getQassidaDao();
            // If either call throws, the static DAO or list keeps its previous value.
            qassidaList = (ArrayList<Qassida>) qassidaLongDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static AccueilActivity getInstance(){
        return instance;
    }

    /**
     * Loops over names first and then the whole list, so the result follows the order of the
     * names. Every Qassida whose French name equals a name is added, so duplicate names give
     * duplicate entries.
     */
    private ArrayList<Qassida> getQassidaListFromNomFrList(ArrayList<String> nomFrAudios) {
        ArrayList<Qassida> qassidas = new ArrayList<>();
        for (String audioNomFr : nomFrAudios) {
            for (Qassida qassida : qassidaList) {
                if(qassida.getNomFr().equals(audioNomFr)){
                    qassidas.add(qassida);
                }
            }
        }

        return qassidas;
    }

    public static Dao<Qassida, Long> getQassidaLongDao() {
        return qassidaLongDao;
    }

    private DatabaseHelper databaseHelper = null;

    /**
     * Creates the helper the first time it is needed and reuses it after that; onDestroy releases
     * it once and resets it to null.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public static ArrayList<Qassida> getQassidaList() {
        return qassidaList;
    }

    /**
     * Receives the folder path, not the file path, and appends the file name itself. mkdir creates
     * only the last folder level.
     */
    private void copy(String outFileName) throws IOException {
            //Open your local db as the input stream
            File folder  = new File(outFileName);
        if(!folder.exists()){
            folder.mkdir();
        }
            InputStream myInput = getApplicationContext().getAssets().open("khadrya.db");
            String outFileName1 = outFileName + "khadrya.db";

            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName1);
            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read signals the end of the asset, writing only the
            // bytes actually read.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check ensures releaseHelper is called only when getHelper actually obtained a
        // helper.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }

        // Unregisters the downloaders of the last batch, because each batch replaces the list.
        if(downloaders != null){
            for (Downloader downloader : downloaders) {
                downloader.unregister();
            }
        }
    }

    /**
     * Shares the installed APK. It copies the file from sourceDir into the external cache, because
     * the app's source path is handed out only as a copy. Any step that fails to create the folder
     * or file returns silently, and an IOException is only logged.
     */
    private void shareApplication() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        String filePath = app.sourceDir;

        Intent intent = new Intent(Intent.ACTION_SEND);

        // installed apk file
        File originalApk = new File(filePath);

        try {
            File tempFile = new File(getExternalCacheDir() + "/ExtractedApk");

            //create directory if not exist
            if(!tempFile.isDirectory())
                if(!tempFile.mkdirs())
                    return;
            // The file name is the app label with spaces removed and in lower case; for example,
            // "My App" gives "myapp.apk". An existing copy is overwritten by the stream that
            // follows.
            tempFile = new File(tempFile.getPath() + "/" + getString(app.labelRes).replace(" ", "").toLowerCase() + ".apk");
            if(!tempFile.exists())
                if(!tempFile.createNewFile())
                    return;
            InputStream in = new FileInputStream(originalApk);
            OutputStream out = new FileOutputStream(tempFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            // Set Intent type
            intent.setType("*/*");
            // Add file to share
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));

            startActivity(Intent.createChooser(intent, "Partager via"));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the privacy policy page in an app the user picks from a chooser.
     */
    public void onBrowseClick(){
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/privacy.html")), "Ouvrir avec"));
    }
}
