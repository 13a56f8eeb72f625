package com.pr.ship.atwo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Hands the file to the media scanner so galleries see it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Puts a copy of the file in the shared Movies folder and scans it.
     */
    public static void saveToGallery(Context context, String path) {
        File source = new File(path);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File copy = new File(dir, source.getName());
        try {
            dir.mkdirs();
            Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            scanFile(context, copy.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
