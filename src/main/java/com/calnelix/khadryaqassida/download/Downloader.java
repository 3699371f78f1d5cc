/*
 * Downloads one qassida's zip archive through the Android DownloadManager, unpacks it into the
 * app's external Music/audios directory and reports the result to a Listener. download() enqueues
 * the request and registers a DownloadReceiver. The receiver later calls downloadComplete, which
 * checks the id, resets state, unregisters, reads the row's status and, on success, unzips and
 * deletes the archive before calling fileDownloaded. downloadId doubles as the busy flag, and
 * cancel() removes the queued download. Static helpers tell whether a title is still queued,
 * whether its files exist, and whether a WIFI or MOBILE network is connected.
 */
package com.calnelix.khadryaqassida.download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.calnelix.khadryaqassida.outils.Dezipper;
import com.calnelix.khadryaqassida.outils.FileUtilities;

import java.io.File;
import java.io.IOException;

public class Downloader implements DownloadReceiver.Listener {

    private final DownloadManager downloadManager;
    private final Listener listener;
    private DownloadReceiver receiver = null;
    /**
     * -1 means idle; any enqueued id is 0 or more, which is what isDownloading tests.
     */
    private long downloadId = -1L;
    private final String nomQassidaFr;
    private final String diminutif;

    private Downloader(DownloadManager downloadManager, Listener listener, String nomQassidaFr, String diminutif) {
        this.downloadManager = downloadManager;
        this.listener = listener;
        this.nomQassidaFr = nomQassidaFr;
        this.diminutif = diminutif;
    }

    /**
     * The listener supplies the Context, so it must be able to return one before construction.
     */
    public static Downloader newInstance(final Listener listener, String nomQassidaFr, String diminutif) {
        Context context = listener.getContext();
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        return new Downloader(downloadManager, listener, nomQassidaFr, diminutif);
    }

    public interface Listener {

        Context getContext();

        void fileDownloaded(int code, String nomQassidaFr, String diminutif);
    }

    /**
     * Does nothing while a previous download of this instance is pending, so repeated calls never
     * enqueue twice.
     */
    public void download() {
        if (FileUtilities.isExternalStorageWritable()) {
            if (!isDownloading()) {
                // Uri.encode escapes the diminutif so it stays a single query value.
                Uri uri = Uri.parse("https://downloads.example/audio/index.php?file=" + Uri.encode(diminutif));
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saved as <diminutif>.zip in the same Music/audios directory that dezziper later
                // opens.
                request.setDestinationInExternalFilesDir(listener.getContext(), Environment.DIRECTORY_MUSIC + "/audios", diminutif + ".zip");
                // The title is the French name, which isNotDownloading matches on to spot
                // unfinished entries.
                request.setTitle(nomQassidaFr);
                downloadId = downloadManager.enqueue(request);
                register();
            }
        } else {
            unregister();
            AlertDialog alertDialog = new AlertDialog.Builder(listener.getContext())
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setTitle("Périphérique non accessible !")
                    .setMessage("Votre périphérique n'est pas accessible en écriture.\nVérifiez qu'il soit monté et accessible avant de télécharger.")
                    .setCancelable(false)
                    .setNeutralButton("OK", null).create();
            alertDialog.show();
        }
    }

    private boolean isDownloading() {
        return downloadId >= 0L;
    }

    private void register() {
        if (receiver == null) {
            receiver = new DownloadReceiver(this);
            receiver.register(listener.getContext());
        }
    }

    @Override
    public void downloadComplete(long downloadId) {
        // The receiver can report completions of other downloads; only the id this instance
        // enqueued is handled.
        if (this.downloadId == downloadId) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(this.downloadId);
            // Reset before unregistering and unpacking, so download() can run again; the query
            // already holds the id.
            this.downloadId = -1L;
            unregister();
            Cursor cursor = downloadManager.query(query);
            while (cursor.moveToNext()) {
                getFileInfo(cursor);
            }
            cursor.close();
        }
    }

    /**
     * Can be called repeatedly; receiver is null afterwards, so register() will create a fresh
     * one.
     */
    public void unregister() {
        if (receiver != null) {
            receiver.unregister(listener.getContext());
        }
        receiver = null;
    }

    private void getFileInfo(Cursor cursor) {
        // The status code is forwarded as is; only STATUS_SUCCESSFUL triggers unpacking, e.g.
        // STATUS_FAILED goes straight to fileDownloaded.
        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            try {
                dezziper();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        listener.fileDownloaded(status, nomQassidaFr, diminutif);
    }

    private void dezziper() throws IOException {
        File directory = new File(listener.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC + "/audios").getAbsolutePath());
        // Creates the target directory if it is missing, before unpacking into it.
        if(!directory.exists()) directory.mkdirs();
        File zFile = new File(directory, diminutif + ".zip");
        Dezipper.unzip(zFile.getAbsolutePath(), directory.getAbsolutePath());
        // The archive is deleted after unpacking, so only the extracted files remain.
        if(zFile.exists()){
            zFile.delete();
        }
    }

    public void cancel() {
        if (isDownloading()) {
            downloadManager.remove(downloadId);
            downloadId = -1L;
            unregister();
        }
    }

    /**
     * True only when no unfinished DownloadManager entry carries this title and either the zip or
     * the unpacked directory is found.
     */
    public static boolean isQassidaDownloaded(Context context, String nomQassidaFr, String diminutif){
        return isNotDownloading(context, nomQassidaFr)
                && (FileUtilities.getQassidaZippedFile(context, diminutif) != null
                || FileUtilities.getQassidaDirectory(context, diminutif) != null);
    }

    public static boolean isNotDownloading(Context context, String nomQassidaFr) {
        boolean downloading = false;
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query());
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (title.equals(nomQassidaFr)) {
                // Every status other than successful or failed (pending, running, paused) counts
                // as still downloading.
                if(status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED){
                    downloading = true;
                    break;
                }
            }
        }
        cursor.close();
        return !downloading;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connec = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifi = false, mobile = false;
        // Network type names are compared case-insensitively; any other network type is ignored.
        for (NetworkInfo ni : connec.getAllNetworkInfo()) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    wifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    mobile = true;
                }
            }
        }
        return wifi || mobile;
    }
}
