package com.calnelix.khadryaqassida;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    private Boolean firstTime;
    private SharedPreferences sharedPreferences;
    private MediaPlayer mediaPlayer;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sharedPreferences=getSharedPreferences("spalsh_pref", Context.MODE_PRIVATE);
        // Defaults to true, so the long splash with audio runs only until the flag is first saved.
        firstTime =sharedPreferences.getBoolean("firstTime",true);

        if(firstTime){
            mediaPlayer=MediaPlayer.create(getApplicationContext(),R.raw.audio_splash);
            mediaPlayer.start();

            handler=new Handler();
            // The flag is saved only when the delay ends. If the activity goes away before that,
            // onDestroy cancels it and the next launch plays the splash again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    firstTime =false;
                    editor.putBoolean("firstTime", firstTime);
                    editor.apply();

                    // Releases the player before leaving; the delay is meant to cover the audio.
                    mediaPlayer.release();

                    Intent accueilIntent=new Intent(SplashActivity.this,AccueilActivity.class);
                    startActivity(accueilIntent);
                    finish();
                }
            },21000);//21seconds
        }
        else{
            Intent accueilIntent=new Intent(SplashActivity.this,AccueilActivity.class);
            // REORDER_TO_FRONT brings an existing AccueilActivity forward instead of starting a
            // second one.
            accueilIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(accueilIntent);
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay ends stops the sound and the pending opening.
        if(handler!=null) handler.removeCallbacksAndMessages(null);
        if(mediaPlayer!=null) mediaPlayer.release();
    }
}
