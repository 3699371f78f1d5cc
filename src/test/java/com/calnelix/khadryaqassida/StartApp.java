package com.calnelix.khadryaqassida;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app for the first time from SplashActivity under
 * Robolectric, lets the splash delay pass, and prints what the home screen lists. The only device
 * part done here is the media info of the splash sound.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.calnelix.khadryaqassida/"
                + R.raw.audio_splash), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        AccueilActivity home = Robolectric.buildActivity(AccueilActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();

        RecyclerView list = home.findViewById(R.id.qassidaRecycler);
        RecyclerView.Adapter adapter = list.getAdapter();
        System.out.println(home.getTitle() + ": " + adapter.getItemCount() + " qassidas");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println(((TextView) row.itemView.findViewById(R.id.txtTitreFrançais)).getText() + "  |  "
                    + ((TextView) row.itemView.findViewById(R.id.txtTitreArabe)).getText());
        }
    }
}
