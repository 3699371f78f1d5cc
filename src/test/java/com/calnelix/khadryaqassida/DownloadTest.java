/*
 * Robolectric tests of how audios get downloaded: the home menu's choice dialog, the write-storage
 * permission, the requests handed to DownloadManager, the completion that unzips into the audio
 * folder, and the errors on the way. Each test starts the app with AppStart and drives the screens
 * through the private helpers at the end. AppStart also plays the device's part: answering
 * permission requests, completing downloads and turning the network off. The dialog's items and
 * checked rows are read back through the shadow of the AlertDialog.
 */
package com.calnelix.khadryaqassida;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void homeMenuDownloadsTheChosenAudiosAndTheAudioPagePlaysThemOnceComplete() throws IOException {
        // Recorded before the screen opens, so the player that the audio page creates later is in
        // the list.
        List<MediaPlayer> players = AppStart.recordPlayers();
        AccueilActivity home = AppStart.openHome().get();

        AlertDialog choice = openHomeDownloadDialog(home);
        // Qassidas 2 to 5 are offered; Qassida 1 of the home list is not.
        assertEquals(Arrays.asList("Qassida 2", "Qassida 3", "Qassida 4", "Qassida 5"), items(choice));
        // Qassida 2 starts ticked, so ticking position 2, Qassida 4, makes two requests, with
        // Qassida 2's first.
        shadowOf(choice).clickOnItem(2);
        download(choice);
        // The permission is not granted yet, so pressing download asks for it and the test answers
        // the request as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        List<Long> ids = AppStart.requestIds();
        assertEquals(2, ids.size());
        DownloadManager.Request request = shadowOf(AppStart.downloadManager()).getRequest(ids.get(0));
        assertEquals("Qassida 2", shadowOf(request).getTitle().toString());
        assertEquals(new File(AppStart.audios(), "qassida2.zip").getPath(), shadowOf(request).getDestination().getPath());
        // The server is asked for the zip by its diminutif as the file parameter.
        assertTrue(shadowOf(request).getUri().toString().endsWith("file=qassida2"));

        // The zip of three beythes must be unzipped into qassida2/ and then deleted.
        AppStart.completeDownload(ids.get(0), AppStart.zip("qassida2", 3));
        assertTrue(new File(AppStart.audios(), "qassida2/qassida2_3.mp3").exists());
        assertFalse(new File(AppStart.audios(), "qassida2.zip").exists());
        // Qassida 2 is downloaded and Qassida 4 still downloading: neither is offered again.
        assertEquals(Arrays.asList("Qassida 3", "Qassida 5"), items(openHomeDownloadDialog(home)));

        ((ViewPager) home.findViewById(R.id.viewPagerAccueil)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView audios = home.findViewById(R.id.audioRecyclerView);
        assertEquals(Arrays.asList("Qassida 2"), AppStart.texts(audios, R.id.txtTitreFr));
        // The audio page lists only the downloaded qassida; tapping it plays its first beythe on
        // the newest player.
        audios.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("qassida2_1.mp3", AppStart.playing(players.get(players.size() - 1)));
    }

    /**
     * A folder for each of qassida2 to qassida5 makes every offered audio count as downloaded, so
     * a toast replaces the dialog.
     */
    @Test
    public void homeMenuSaysSoWhenNothingIsLeftToDownload() {
        AccueilActivity home = AppStart.openHome().get();
        for (int i = 2; i <= 5; i++) {
            new File(AppStart.audios(), "qassida" + i).mkdirs();
        }
        shadowOf(home).clickMenuItem(R.id.action_download);
        assertEquals("Touts les audios ont déja été téléchargés", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With nothing downloaded, the play button of the audio page opens the same choice instead of
     * playing, with its first item ticked.
     */
    @Test
    public void audioPagePlayButtonOffersTheDownloadsWhileNothingIsDownloaded() {
        AccueilActivity home = AppStart.openHome().get();
        ((ViewPager) home.findViewById(R.id.viewPagerAccueil)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.audio_player_toolbar).findViewById(R.id.imgViewPlayPause).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Qassida 2", "Qassida 3", "Qassida 4", "Qassida 5"), items(choice));
        assertTrue(choice.getListView().isItemChecked(0));
    }

    /**
     * Home rows are counted from 0, so row 2 is Qassida 3 and row 4 is Qassida 5; both the play
     * button and a beythe tap tick that qassida in the dialog.
     */
    @Test
    public void didacticielPlayButtonAndBeytheTapPreselectTheCurrentQassida() {
        AccueilActivity home = AppStart.openHome().get();
        QassidaActivity qassida = openDidacticiel(home, 2);
        qassida.findViewById(R.id.didactielPlayerLayout).findViewById(R.id.imgViewPlayPause).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Qassida 3", checked(choice));
        // Dismissed so that the next latest dialog is the second one.
        choice.dismiss();

        qassida = openDidacticiel(home, 4);
        ((RecyclerView) qassida.findViewById(R.id.didactielRecyclerView)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Qassida 5", checked(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void didacticielSaysWhenTheAudioIsNotAvailableOrIsDownloading() {
        AccueilActivity home = AppStart.openHome().get();
        // Row 0 is Qassida 1, which the dialog does not offer, so its Didacticiel says the audio
        // is unavailable.
        openDidacticiel(home, 0).findViewById(R.id.didactielPlayerLayout).findViewById(R.id.imgViewPlayPause).performClick();
        assertEquals("Téléchargement des audios !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        AlertDialog choice = openHomeDownloadDialog(home);
        // Granting up front skips the permission request, so pressing download requests Qassida 2,
        // ticked by default, at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(choice);
        // With that request running, a beythe tap in row 1's Didacticiel, Qassida 2, says it is in
        // progress.
        assertEquals(1, AppStart.requestIds().size());
        ((RecyclerView) openDidacticiel(home, 1).findViewById(R.id.didactielRecyclerView)).getChildAt(0).performClick();
        assertEquals("Téléchargement en cours !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theDialogRefusesAnEmptyChoiceAndWorksOnlyWithANetwork() {
        AccueilActivity home = AppStart.openHome().get();
        AlertDialog choice = openHomeDownloadDialog(home);
        // Unticking the default item leaves nothing chosen.
        shadowOf(choice).clickOnItem(0);
        download(choice);
        assertEquals("Erreur !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        choice = openHomeDownloadDialog(home);
        AppStart.network(false);
        // Without a network the dialog fails before asking for the permission, as the null check
        // below shows.
        download(choice);
        assertEquals("Erreur réseau !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void aPermissionRefusedForGoodOpensTheSettingsDialog() {
        AccueilActivity home = AppStart.openHome().get();
        download(openHomeDownloadDialog(home));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // A denial leads to the settings dialog, a plain Dialog whose title is found by its view
        // id, and to no request.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("Permission nécessaire !", ((TextView) settings.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(0, AppStart.requestIds().size());
    }

    @Test
    public void completionIsMatchedByIdAndAnUnreadableZipIsDownloadedAgain() throws IOException {
        List<MediaPlayer> players = AppStart.recordPlayers();
        ActivityController<AccueilActivity> controller = AppStart.openHome();
        AccueilActivity home = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(openHomeDownloadDialog(home));
        long id = AppStart.requestIds().get(0);

        // This folder must outlive a completion broadcast whose id matches no request.
        new File(AppStart.audios(), "qassida2").mkdirs();
        AppStart.broadcastComplete(id + 100);
        assertTrue(new File(AppStart.audios(), "qassida2").exists());

        byte[] truncated = AppStart.brokenZip("qassida2");
        // The real id with a truncated zip leaves the zip on disk.
        AppStart.completeDownload(id, truncated);
        assertTrue(new File(AppStart.audios(), "qassida2.zip").exists());

        // Back from another screen, the audio page lists it; playing it fails to unzip and offers
        // to download it again.
        controller.pause().stop().restart().start().resume();
        ((ViewPager) home.findViewById(R.id.viewPagerAccueil)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // A stray file in the folder and the zip written again must both be gone once the user
        // accepts the new download.
        new File(AppStart.audios(), "qassida2/leftover.mp3").createNewFile();
        AppStart.pendingZip("qassida2", truncated);
        RecyclerView audios = home.findViewById(R.id.audioRecyclerView);
        audios.getChildAt(0).performClick();
        // Dismissing the first tap's dialog declines it; the second tap has to show the error
        // dialog afresh.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Nothing plays after a failed unzip: the next tap tries again.
        audios.getChildAt(0).performClick();
        AlertDialog broken = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(broken.isShowing());
        assertEquals("Décompression impossible !", shadowOf(broken).getTitle().toString());
        // Accepting deletes the zip and the folder, empties the audio list and requests Qassida 2
        // once more.
        broken.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(new File(AppStart.audios(), "qassida2.zip").exists());
        assertFalse(new File(AppStart.audios(), "qassida2").exists());
        assertEquals(0, audios.getAdapter().getItemCount());
        assertEquals(2, AppStart.requestIds().size());
        DownloadManager.Request again = shadowOf(AppStart.downloadManager()).getRequest(AppStart.requestIds().get(1));
        assertEquals("Qassida 2", shadowOf(again).getTitle().toString());

        AppStart.completeDownload(AppStart.requestIds().get(1), AppStart.zip("qassida2", 3));
        // row scrolls the refilled list before tapping, after the new zip has completed and been
        // unzipped.
        AppStart.row(audios, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("qassida2_1.mp3", AppStart.playing(players.get(players.size() - 1)));
    }

    @Test
    public void reDownloadSaysWhenThereIsNoNetworkOrADownloadIsInProgress() {
        AccueilActivity home = AppStart.openHome().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(openHomeDownloadDialog(home));
        // Called directly on an entry of the static list while a download runs, it is refused as
        // in progress.
        home.downloadSingleQassida(AccueilActivity.getQassidaList().get(1));
        assertEquals("Téléchargement en cours !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        AppStart.network(false);
        // Offline, it fails with the network error and still makes no second request.
        home.downloadSingleQassida(AccueilActivity.getQassidaList().get(2));
        assertEquals("Erreur réseau !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, AppStart.requestIds().size());
    }

    /**
     * Opens the home menu's download choice and returns it once queued work has run.
     */
    private static AlertDialog openHomeDownloadDialog(AccueilActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_download);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Opens the qassida at the home row and turns its pager to the second page, the Didacticiel.
     */
    private static QassidaActivity openDidacticiel(AccueilActivity home, int position) {
        QassidaActivity qassida = AppStart.openQassida(home, position).get();
        ((ViewPager) qassida.findViewById(R.id.viewPagerQassida)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        return qassida;
    }

    /**
     * Presses the dialog's download button and runs what it queued.
     */
    private static void download(AlertDialog choice) {
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) items.add(item.toString());
        return items;
    }

    /**
     * The label of the first checked row, or null when none is checked.
     */
    private static String checked(AlertDialog dialog) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.isItemChecked(i)) return list.getItemAtPosition(i).toString();
        }
        return null;
    }
}
