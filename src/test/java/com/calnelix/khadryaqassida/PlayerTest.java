/*
 * Robolectric tests of playback on the audio page and in the Didacticiel: play and pause, skipping
 * qassidas and beythes with wrap-around, stopping, the three loop modes, highlighting, and
 * unzipping on demand. openAudioPage or openDidacticiel must run first, since they set the shared
 * players list, the screen's controller and the player bar that click, playing and
 * leaveAndComeBack use. Each AppStart audio file lasts 1000 ms, so finishBeythe ends the current
 * beythe by moving the clock one second.
 */
package com.calnelix.khadryaqassida;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Every media player created since recording began; the newest is the one playing() reads.
     */
    private List<MediaPlayer> players;
    private View bar;
    /**
     * Controller of the screen opened last, driven through its lifecycle by leaveAndComeBack.
     */
    private ActivityController<?> screen;

    @Test
    public void audioPageTapUnzipsAndPlaysAQassidaFromItsFirstBeytheWhateverPlayedAndASecondTapPausesIt() throws IOException {
        AppStart.downloaded("qassida2", 3);
        AppStart.pendingZip("qassida3", AppStart.zip("qassida3", 3));
        RecyclerView list = openAudioPage();
        assertEquals(Arrays.asList("Qassida 2", "Qassida 3"), AppStart.texts(list, R.id.txtTitreFr));

        tap(list, 0);
        assertEquals("qassida2_1.mp3", playing());
        tap(list, 1);
        assertEquals("qassida3_1.mp3", playing());
        // Playing qassida3 unzipped its pending zip, which is now gone.
        assertFalse(new File(AppStart.audios(), "qassida3.zip").exists());
        assertEquals(R.drawable.round_pause_circle_outline_white_48dp, icon(bar, R.id.imgViewPlayPause));
        assertEquals(R.drawable.ic_pause_circle_filled_brown_48dp, icon(AppStart.row(list, 1), R.id.imgViewRigth));

        // A second tap on the playing row pauses it, and both icons return to play.
        tap(list, 1);
        assertNull(playing());
        assertEquals(R.drawable.round_play_circle_outline_white_48dp, icon(bar, R.id.imgViewPlayPause));
        assertEquals(R.drawable.ic_play_circle_filled_brown_24dp, icon(AppStart.row(list, 1), R.id.imgViewRigth));
    }

    @Test
    public void audioPageButtonsPlayPauseSkipQassidasAndBeythesWrappingAndStop() throws IOException {
        AppStart.downloaded("qassida2", 3);
        AppStart.downloaded("qassida3", 3);
        openAudioPage();

        click(bar, R.id.imgViewPlayPause);
        assertEquals("qassida2_1.mp3", playing());
        click(bar, R.id.imgViewNext);
        assertEquals("qassida3_1.mp3", playing());
        // With two qassidas, Next from qassida3 wraps to qassida2 and Previous from qassida2 wraps
        // back to qassida3.
        click(bar, R.id.imgViewNext);
        assertEquals("qassida2_1.mp3", playing());
        click(bar, R.id.imgViewPrevious);
        assertEquals("qassida3_1.mp3", playing());
        click(bar, R.id.imgViewAvancer);
        assertEquals("qassida3_2.mp3", playing());
        // Reculer goes back a beythe: 2 to 1, then 1 wraps to 3; Avancer from 3 wraps to 1.
        click(bar, R.id.imgViewReculer);
        click(bar, R.id.imgViewReculer);
        assertEquals("qassida3_3.mp3", playing());
        click(bar, R.id.imgViewAvancer);
        assertEquals("qassida3_1.mp3", playing());
        click(bar, R.id.imgViewPlayPause);
        assertNull(playing());
        // Play after pause names qassida3_1 again, the beythe that was paused.
        click(bar, R.id.imgViewPlayPause);
        assertEquals("qassida3_1.mp3", playing());
        // Stop must still reach the player after the screen is left and resumed; afterwards no
        // recorded player plays.
        leaveAndComeBack();
        click(bar, R.id.imgViewStop);
        assertNothingPlays();
    }

    @Test
    public void audioPageGoesOnAfterABeytheAsTheLoopModeSays() throws IOException {
        AppStart.downloaded("qassida2", 3);
        AppStart.downloaded("qassida3", 3);
        RecyclerView list = openAudioPage();

        // Off, from the play button: on through the beythes, then into the next qassida.
        click(bar, R.id.imgViewPlayPause);
        finishBeythe();
        assertEquals("qassida2_2.mp3", playing());
        click(bar, R.id.imgViewAvancer);
        finishBeythe();
        assertEquals("qassida3_1.mp3", playing());
        // Off, from a tap: the qassida ends with its last beythe.
        tap(list, 1);
        tap(list, 1);
        click(bar, R.id.imgViewReculer);
        finishBeythe();
        assertNull(playing());

        // Each click on the loop button moves to the next mode: red repeat-one icon, then red
        // repeat icon, then the white icon again.
        click(bar, R.id.imgViewBoucler);
        assertEquals(R.drawable.ic_repeat_one_red_24dp, icon(bar, R.id.imgViewBoucler));
        tap(list, 1);
        click(bar, R.id.imgViewReculer);
        // In the repeat-one mode here, the end of qassida3_3 leads back to qassida3_1.
        finishBeythe();
        assertEquals("qassida3_1.mp3", playing());

        click(bar, R.id.imgViewBoucler);
        assertEquals(R.drawable.ic_repeat_red_24dp, icon(bar, R.id.imgViewBoucler));
        finishBeythe();
        assertEquals("qassida3_2.mp3", playing());
        // In the repeat mode, Avancer reaches qassida3_3, and its end leads on to qassida2_1.
        click(bar, R.id.imgViewAvancer);
        finishBeythe();
        assertEquals("qassida2_1.mp3", playing());

        click(bar, R.id.imgViewBoucler);
        assertEquals(R.drawable.round_repeat_white_48dp, icon(bar, R.id.imgViewBoucler));
    }

    @Test
    public void didacticielPlaysStopsSkipsAndHighlightsTheCurrentBeythe() throws IOException {
        AppStart.downloaded("qassida2", 3);
        RecyclerView beythes = openDidacticiel(1);

        click(bar, R.id.imgViewPlayPause);
        assertEquals("qassida2_1.mp3", playing());
        // The current beythe's row gets the colour #e8e5ff and the others white.
        assertEquals(Color.parseColor("#e8e5ff"), ((ColorDrawable) AppStart.row(beythes, 0).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) AppStart.row(beythes, 1).getBackground()).getColor());
        assertEquals(R.drawable.round_pause_circle_outline_white_48dp, icon(bar, R.id.imgViewPlayPause));
        click(bar, R.id.imgViewPlayPause);
        assertNull(playing());
        assertEquals(R.drawable.round_play_circle_outline_white_48dp, icon(bar, R.id.imgViewPlayPause));

        // Tapping a beythe plays it directly, here the third.
        tap(beythes, 2);
        assertEquals("qassida2_3.mp3", playing());
        assertEquals(Color.parseColor("#e8e5ff"), ((ColorDrawable) AppStart.row(beythes, 2).getBackground()).getColor());
        // In the Didacticiel, Next and Previous move between beythes of the one qassida, wrapping:
        // 3 to 1, then 1 to 3.
        click(bar, R.id.imgViewNext);
        assertEquals("qassida2_1.mp3", playing());
        click(bar, R.id.imgViewPrevious);
        assertEquals("qassida2_3.mp3", playing());
        click(bar, R.id.imgViewPrevious);
        assertEquals("qassida2_2.mp3", playing());
        leaveAndComeBack();
        click(bar, R.id.imgViewStop);
        assertNothingPlays();

        // Going back to the first page stops what the Didacticiel plays.
        tap(beythes, 0);
        ((ViewPager) ((View) beythes.getParent().getParent()).findViewById(R.id.viewPagerQassida)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertNull(playing());
    }

    @Test
    public void didacticielGoesOnAfterABeytheAsTheLoopModeSays() throws IOException {
        AppStart.downloaded("qassida2", 3);
        RecyclerView beythes = openDidacticiel(1);

        click(bar, R.id.imgViewPlayPause);
        finishBeythe();
        assertEquals("qassida2_2.mp3", playing());
        // Loop off: the third beythe is the last, so nothing follows it.
        tap(beythes, 2);
        finishBeythe();
        assertNull(playing());

        click(bar, R.id.imgViewBoucler);
        assertEquals(R.drawable.ic_repeat_one_red_24dp, icon(bar, R.id.imgViewBoucler));
        // Here the repeat-one mode plays the finished beythe again.
        tap(beythes, 1);
        finishBeythe();
        assertEquals("qassida2_2.mp3", playing());

        click(bar, R.id.imgViewBoucler);
        assertEquals(R.drawable.ic_repeat_red_24dp, icon(bar, R.id.imgViewBoucler));
        // In the repeat mode, Next moves from beythe 2 to 3, and the end of 3 wraps to 1.
        click(bar, R.id.imgViewNext);
        finishBeythe();
        assertEquals("qassida2_1.mp3", playing());

        click(bar, R.id.imgViewBoucler);
        assertEquals(R.drawable.round_repeat_white_48dp, icon(bar, R.id.imgViewBoucler));
    }

    @Test
    public void didacticielUnzipsAPendingZipAndOffersToDownloadABrokenOneAgain() throws IOException {
        AppStart.pendingZip("qassida2", AppStart.zip("qassida2", 3));
        openDidacticiel(1);
        // A pending zip is unzipped when play is pressed and then deleted.
        click(bar, R.id.imgViewPlayPause);
        assertEquals("qassida2_1.mp3", playing());
        assertFalse(new File(AppStart.audios(), "qassida2.zip").exists());

        AppStart.pendingZip("qassida3", AppStart.brokenZip("qassida3"));
        // Row 2, Qassida 3, whose pending zip is truncated; the permission is granted so that
        // accepting the dialog requests it at once.
        openDidacticiel(2);
        leaveAndComeBack();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(bar, R.id.imgViewPlayPause);
        AlertDialog broken = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Décompression impossible !", shadowOf(broken).getTitle().toString());
        broken.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // One request, and the broken zip is removed.
        assertEquals(1, AppStart.requestIds().size());
        assertFalse(new File(AppStart.audios(), "qassida3.zip").exists());
    }

    /**
     * Opens home on its second page and keeps its players, controller and player bar for the
     * helpers.
     */
    private RecyclerView openAudioPage() {
        players = AppStart.recordPlayers();
        screen = AppStart.openHome();
        AccueilActivity home = (AccueilActivity) screen.get();
        ((ViewPager) home.findViewById(R.id.viewPagerAccueil)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        bar = home.findViewById(R.id.audio_player_toolbar);
        return home.findViewById(R.id.audioRecyclerView);
    }

    private RecyclerView openDidacticiel(int position) {
        // Kept from an earlier call, so a test that opens two Didacticiels still reads the newest
        // player.
        if (players == null) players = AppStart.recordPlayers();
        screen = AppStart.openQassida(AppStart.openHome().get(), position);
        QassidaActivity qassida = (QassidaActivity) screen.get();
        ((ViewPager) qassida.findViewById(R.id.viewPagerQassida)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        bar = qassida.findViewById(R.id.didactielPlayerLayout);
        return qassida.findViewById(R.id.didactielRecyclerView);
    }

    /**
     * The user switches to another app and back.
     */
    private void leaveAndComeBack() {
        screen.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    private void assertNothingPlays() {
        for (MediaPlayer player : players) assertFalse(player.isPlaying());
    }

    private String playing() {
        return AppStart.playing(players.get(players.size() - 1));
    }

    /**
     * Clicks a view inside parent, then runs the work it queued.
     */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps a list row after scrolling it into view.
     */
    private static void tap(RecyclerView list, int position) {
        AppStart.row(list, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void finishBeythe() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The resource id that the ImageView's drawable was created from.
     */
    private static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
