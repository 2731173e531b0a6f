package com.core.mp3.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from its URL off the main thread. onPostExecute gets the Bitmap, or null when
 * the load failed.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final String mImageUrl;

    public ImageLoadTask(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mImageUrl).openConnection();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
    }
}
