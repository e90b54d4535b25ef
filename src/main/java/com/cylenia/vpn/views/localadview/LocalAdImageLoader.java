package com.cylenia.vpn.views.localadview;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads an image ad with Glide and records when loading ends, whether it succeeds or fails, so a
 * skip deadline can be derived.
 */
public class LocalAdImageLoader {

    public final String TAG = getClass().getName();

    public long adLoadedTime = 0;
    public long skipTime;

    /**
     * Returns 0 until the load has finished. Otherwise returns the end time in ms; e.g. loaded at
     * 10_000 with skipTime 5_000 gives 15_000.
     */
    public long getAdEndTime() {

        if (adLoadedTime == 0) {
            return 0;
        }

        return adLoadedTime + skipTime;
    }

    public long getAdLoadedTime() {
        return adLoadedTime;
    }

    public void loadRemoteImage(String url, ImageView imageView, long skipTime) {

        this.skipTime = skipTime;

        Glide.with(imageView).addDefaultRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                // A failed load also starts the countdown, so the ad can still be closed without
                // an image.
                adLoadedTime = System.currentTimeMillis();
                // Returning false leaves Glide's default handling of the target in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                adLoadedTime = System.currentTimeMillis();
                return false;
            }
        }).load(url).into(imageView);
    }
}
