package com.calnelix.khadryaqassida.outils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Finds the audio files where Downloader writes them: one folder for every qassida's zip and, once
 * unzipped, its folder of mp3 files, both named after its diminutif.
 */
public class FileUtilities {

    public static File getRootPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC + "/audios");
    }

    /**
     * Returns null when the zip is not there.
     */
    public static File getQassidaZippedFile(Context context, String diminutif) {
        return existing(new File(getRootPath(context), diminutif + ".zip"));
    }

    /**
     * Returns null when the folder is not there.
     */
    public static File getQassidaDirectory(Context context, String diminutif) {
        return existing(new File(getRootPath(context), diminutif));
    }

    private static File existing(File file) {
        return file.exists() ? file : null;
    }

    public static void deleteDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        directory.delete();
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
