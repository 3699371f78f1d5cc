package com.calnelix.khadryaqassida;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, from SplashActivity after the first launch, on a device whose
 * external storage is mounted and whose Wi-Fi is connected; and does the rest of the device's part
 * when a test asks.
 */
class AppStart {

    static ActivityController<AccueilActivity> openHome() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("spalsh_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("firstTime", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(AccueilActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /**
     * Connects Wi-Fi, or disconnects both Wi-Fi and mobile data.
     */
    static void network(boolean wifiConnected) {
        String[] names = {"MOBILE", "WIFI"};
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean connected = wifiConnected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                    connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
        }
    }

    /**
     * Taps the row at position in the home list and starts the qassida screen that it asks for.
     */
    static ActivityController<QassidaActivity> openQassida(AccueilActivity home, int position) {
        row(home.findViewById(R.id.qassidaRecycler), position).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(QassidaActivity.class, intent).setup();
    }

    /**
     * The row at position of a list, scrolled into view.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The text of the view with the given id in each row of a list.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    // The device's part: storage, the download service and the media that the app plays.

    static File audios() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC + "/audios");
    }

    /**
     * A zip as the server sends it: a folder diminutif/ with diminutif_1.mp3 ... diminutif_N.mp3,
     * each of which the media player is told it can play.
     */
    static byte[] zip(String diminutif, int beythes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(diminutif + "/"));
            for (int i = 1; i <= beythes; i++) {
                String name = diminutif + "/" + diminutif + "_" + i + ".mp3";
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{1, 2, 3});
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(audios(), name).getPath()),
                        new ShadowMediaPlayer.MediaInfo(1000, 0));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * A zip cut short in its second entry's header, as an interrupted download leaves it.
     */
    static byte[] brokenZip(String diminutif) throws IOException {
        return Arrays.copyOf(zip(diminutif, 3), 45);
    }

    /**
     * A downloaded zip that the app has not unzipped yet.
     */
    static void pendingZip(String diminutif, byte[] content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(audios(), diminutif + ".zip"))) {
            out.write(content);
        }
    }

    /**
     * The audio of a qassida as a completed download leaves it: its folder of mp3 files.
     */
    static void downloaded(String diminutif, int beythes) throws IOException {
        File folder = new File(audios(), diminutif);
        folder.mkdirs();
        for (int i = 1; i <= beythes; i++) {
            File mp3 = new File(folder, diminutif + "_" + i + ".mp3");
            mp3.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /**
     * Records every media player that the app creates from now on.
     */
    static List<MediaPlayer> recordPlayers() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /**
     * The name of the file that the player plays, or null when it plays nothing.
     */
    static String playing(MediaPlayer player) {
        if (!player.isPlaying()) return null;
        return new File((String) ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource")).getName();
    }

    static DownloadManager downloadManager() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The ids of the requests made so far, in order.
     */
    static List<Long> requestIds() {
        List<Long> ids = new ArrayList<>();
        for (long id = 0; ids.size() < shadowOf(downloadManager()).getRequestCount(); id++) {
            if (shadowOf(downloadManager()).getRequest(id) != null) ids.add(id);
        }
        return ids;
    }

    /**
     * Writes the file where the request asked for it, marks it successful and says it is done.
     */
    static void completeDownload(long id, byte[] content) throws IOException {
        DownloadManager.Request request = shadowOf(downloadManager()).getRequest(id);
        try (FileOutputStream out = new FileOutputStream(shadowOf(request).getDestination().getPath())) {
            out.write(content);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        broadcastComplete(id);
    }

    static void broadcastComplete(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
    }
}
