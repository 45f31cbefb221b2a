// Stand-in for Mob's tool library (com.mob.tools.utils.BitmapHelper): bitmap helpers;
// downloadBitmap saves an image URL into the "images" cache directory, named by the MD5 of the
// URL, and returns the file's path (an already downloaded file is reused).
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapHelper {

    public static String downloadBitmap(Context context, String imageUrl) throws Throwable {
        File file = new File(ResHelper.getCachePath(context, "images"), Data.MD5(imageUrl));
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        // the partial download is named so that it is not taken for the finished image
        File part = new File(file.getParentFile(), "dl_" + System.nanoTime() + ".tmp");
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + imageUrl);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("cannot save " + file);
        }
        return file.getAbsolutePath();
    }
}
