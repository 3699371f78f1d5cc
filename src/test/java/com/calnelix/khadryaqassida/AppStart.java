package com.calnelix.khadryaqassida;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, from SplashActivity, after the first launch.
 */
class AppStart {

    static ActivityController<AccueilActivity> openHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("spalsh_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("firstTime", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(AccueilActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /**
     * Taps the row at position in the home list and starts the qassida screen that it asks for.
     */
    static ActivityController<QassidaActivity> openQassida(AccueilActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.qassidaRecycler);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(QassidaActivity.class, intent).setup();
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
}
