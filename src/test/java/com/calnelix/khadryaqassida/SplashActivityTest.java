/*
 * Robolectric tests of the splash screen. On a first launch it plays the splash sound, then after
 * 21 seconds starts the home activity, finishes, and stores firstTime as false in spalsh_pref.
 * Once that flag is false, a launch starts the home activity at once. The first test also backs
 * out during the splash and checks that the player ends and nothing starts.
 */
package com.calnelix.khadryaqassida;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchPlaysTheSoundThenOpensTheHomeScreenAfter21Seconds() {
        // The URI built from the raw resource id gets media info with a 1000 ms duration and no
        // preparation delay, so the shadow player can prepare and play it.
        DataSource splash = DataSource.toDataSource("android.resource://com.calnelix.khadryaqassida/" + R.raw.audio_splash);
        ShadowMediaPlayer.addMediaInfo(splash, new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-slot array lets the lambda store each created player. Each new player overwrites
        // the slot, so later checks see the newest one.
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);

        // Back during the splash: the sound stops and nothing opens.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Idling past the full 21 seconds shows that the back press cancelled the delayed start,
        // rather than the start simply not having run yet.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        // END is the state of a released player, so leaving the splash released the sound.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(player[0].isPlaying());

        // After 20 seconds nothing has started yet; one more second reaches the 21-second delay.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertNull(shadowOf(splashActivity).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent started = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(AccueilActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());
        // The flag reads as true when missing, so false here means the splash wrote it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("spalsh_pref", Context.MODE_PRIVATE)
                .getBoolean("firstTime", true));
    }

    @Test
    public void laterLaunchOpensTheHomeScreenAtOnce() {
        // commit writes synchronously, so the flag is in place before the activity reads it during
        // setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("spalsh_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("firstTime", false).commit();

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // There is no looper idling here, so the home activity must already be started by the end
        // of setup.
        Intent started = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(AccueilActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());
    }
}
