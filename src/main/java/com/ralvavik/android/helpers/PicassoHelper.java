/*
 * Holds one app-wide Picasso instance and small helpers that load urls into ImageViews with fit
 * and centerCrop. init builds that instance with a custom downloader that sets connect and read
 * timeouts and can add an Authorization header. loadImage and loadImageWithPlaceholder need init
 * to have run first, since picasso is only assigned there.
 */
package com.ralvavik.android.helpers;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.MessageBuilder;

public class PicassoHelper {

    public static final String TAG = PicassoHelper.class.getSimpleName();
    /**
     * Null until init runs; each call to init replaces it.
     */
    public static Picasso picasso;

    public static void loadImage(String imageURL, ImageView imageView) {
        RequestCreator creator = picasso.load(imageURL);
        creator.fit();
        // fit() scales the image to the ImageView's measured size, and centerCrop fills the view
        // by cropping any overflow.
        creator.centerCrop();
        creator.into(imageView, null);
    }

    public static void loadImageWithPlaceholder(String imageURL, ImageView imageView, int placeholder) {
        RequestCreator creator = picasso.load(imageURL);
        creator.fit();
        creator.centerCrop();
        // The placeholder resource shows until the image has loaded.
        creator.placeholder(placeholder);
        creator.into(imageView, null);
    }

    /*
     * Creates the shared Picasso instance. On dev builds, requests to matching urls
     * are sent with basic auth credentials.
     */
    public static synchronized void init(Context mContext) {
        if (mContext == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        // The Picasso builder and memory cache use the application context, so the instance
        // doesn't hold onto the activity or view context passed in.
        Context applicationContext = mContext.getApplicationContext();
        CustomUrlConnectionDownloader downloader = new CustomUrlConnectionDownloader(mContext);
        LruCache cache = new LruCache(applicationContext);
        // IDENTITY passes every request through unchanged.
        Picasso.RequestTransformer transformer = Picasso.RequestTransformer.IDENTITY;

        picasso = new Picasso.Builder(applicationContext).downloader(downloader).memoryCache(cache)
                .requestTransformer(transformer).build();
    }


    private static class CustomUrlConnectionDownloader extends UrlConnectionDownloader {

        public CustomUrlConnectionDownloader(Context context) {
            super(context);
        }

        @Override
        public HttpURLConnection openConnection(Uri uri) throws IOException {
            URL url = new URL(uri.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connection throws after 15 seconds if it can't connect, and after 20 seconds if
            // a read stalls.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            // The Authorization header is added only on the dev flavor, and only for urls that
            // Utils.isOwnHostUrl accepts.
            if (Constants.Flavor.DEV.isCurrentFlavor() && Utils.isOwnHostUrl(uri.toString())) {
                conn.setRequestProperty("Authorization", Utils.getBasicAuthHeader());
                String tag = TAG;
                MessageBuilder.start("Using basic auth with Picasso for url:\n\t").append(uri.toString()).toString();
            }
            return conn;
        }
    }
}
