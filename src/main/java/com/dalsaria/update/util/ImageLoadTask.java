/*
 * Downloads an image from url and decodes it into a Drawable. Unless the activity is finishing, it
 * posts an ImageLoadTask$OnLoaded carrying the drawable to the activity's UI thread; any exception
 * is handed to Logger.logError instead.
 */
package com.dalsaria.update.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

final class ImageLoadTask implements Runnable {
    final Activity activity;
    final ImageUtil2.ImageCallback callback;
    final String url;

    ImageLoadTask(String url, Activity activity, ImageUtil2.ImageCallback callback) {
        this.url = url;
        this.activity = activity;
        this.callback = callback;
    }

    public void run() {
        try (InputStream in = new URL(url).openStream()) {
            final Drawable d = Drawable.createFromStream(in, "image.jpg");
            if (activity.isFinishing())
                return;
            activity.runOnUiThread(new ImageLoadTask$OnLoaded(this, d));
            return;
        } catch (Exception e) {
            Logger.logError("IOException", e.toString());
        }
    }
}
