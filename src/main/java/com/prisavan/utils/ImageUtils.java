package com.prisavan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves bitmaps for sharing. */
public class ImageUtils {

    /** Writes bmp as PNG under the app's files folder; returns the file's path, or null if it can't be written. */
    public static String saveBitmap(Context context, Bitmap bmp, String name) {
        // The file sits in the app's private files folder. A file with the same name is
        // overwritten.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            FileLogger.error("ImageUtils", "saveBitmap: " + e);
            return null;
        }
        return file.getPath();
    }
}
