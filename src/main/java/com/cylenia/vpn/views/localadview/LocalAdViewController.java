/*
 * Drives the local ad's countdown. A Timer fires every 250 ms and posts work to the main thread,
 * where the current ad type picks how many seconds remain. For a video ad the player supplies the
 * time, for an image ad the image loader does, and with no ad the stored end timestamp does.
 * updateAdViewState then switches the view between its wait and close states. The video player and
 * the image loader are created on first use.
 */
package com.cylenia.vpn.views.localadview;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.cylenia.vpn.utils.TimeCounter;

import java.util.Timer;
import java.util.TimerTask;

public class LocalAdViewController {

    public final int AD_TYPE_NONE = 0;
    public final int AD_TYPE_VIDEO = 1;
    public final int AD_TYPE_IMAGE = 2;

    public int adType = AD_TYPE_NONE;

    public LocalAdView localAdView;
    public LocalVideoAdPLayer localVideoAdPLayer;
    public LocalAdImageLoader localAdImageLoader;

    /**
     * Timer tasks run on a background thread, so view updates are posted to the main looper.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Timer countDownTimer;

    /**
     * An absolute end time in milliseconds, compared against the current time.
     */
    public long defCountDownTime = 0L;

    public LocalAdViewController(LocalAdView localAdView) {

        this.localAdView = localAdView;
    }

    public final void getImageAdPlaybackState() {

        if (getLocalAdImageLoader().getAdLoadedTime() == 0) {

            localAdView.setButtonStateLoading();
        } else {

            // A nonzero loaded time means the image is showing, so the countdown follows the
            // loader's end time.
            updateAdViewState(TimeCounter.getSecondsFromTimeStamp(getLocalAdImageLoader().getAdEndTime()));
        }
    }

    public final LocalAdImageLoader getLocalAdImageLoader() {

        if (localAdImageLoader == null) {
            localAdImageLoader = new LocalAdImageLoader();
        }

        return localAdImageLoader;
    }

    public final LocalVideoAdPLayer getVideoAdPLayer() {

        if (localVideoAdPLayer == null) {

            localVideoAdPLayer = new LocalVideoAdPLayer(localAdView.getContext(), localAdView.getPlayerView());
        }

        return localVideoAdPLayer;
    }

    public final void getVideoAdPlaybackState() {

        if (!getVideoAdPLayer().playbackStarted()) {

            localAdView.setButtonStateLoading();
        } else {

            int secondsRemaining;

            if (!localVideoAdPLayer.hadError()) {

                secondsRemaining = localVideoAdPLayer.getRemainingTimeSeconds();

                // This keeps the error fallback accurate. For example, 7 seconds left at time t
                // stores t + 7000.
                defCountDownTime = System.currentTimeMillis() + (localVideoAdPLayer.getRemainingTimeSeconds() * 1000);

            } else {

                // On player error fall back to the last known countdown end
                secondsRemaining = TimeCounter.getSecondsFromTimeStamp(defCountDownTime);
            }

            updateAdViewState(secondsRemaining);
        }
    }

    public void onPause() {
        stopCountDownTimer();
        pauseVideo();
    }

    public void onStart(long timeStamp) {
        defCountDownTime = timeStamp;
        startCountDownTimer();
        resumeVideo();
    }

    public final void pauseVideo() {

        getVideoAdPLayer().pause();
    }

    public void plaVideoAd(String mediaSource, long skipTime, long countDownTime) {

        adType = AD_TYPE_VIDEO;

        defCountDownTime = countDownTime;

        // The countdown starts before playback, so the close button shows loading until the player
        // reports a start.
        startCountDownTimer();

        getVideoAdPLayer().playAd(mediaSource, skipTime);
    }

    public void playImageAd(String mediaSource, long skipTime, long countDownTime, String imageBackgroundColour) {

        adType = AD_TYPE_IMAGE;

        startCountDownTimer();

        localAdView.getImageView().setBackgroundColor(Color.parseColor("#" + imageBackgroundColour));

        getLocalAdImageLoader().loadRemoteImage(mediaSource, localAdView.getImageView(), skipTime);
    }

    public void releasePlayer() {

        stopCountDownTimer();

        getVideoAdPLayer().releasePlayer();
    }

    public final void resumeVideo() {

        getVideoAdPLayer().resume();
    }

    public final void showAdLoadingTimer() {

        updateAdViewState(TimeCounter.getSecondsFromTimeStamp(defCountDownTime));
    }

    public final void startCountDownTimer() {

        // Cancelling any earlier timer first keeps a second 250 ms loop from running alongside it.
        stopCountDownTimer();

        countDownTimer = new Timer();
        // A delay of 0 updates the view at once, then every 250 ms.
        countDownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                handler.post(() -> updateAdState());
            }
        }, 0, 250);
    }

    public final void stopCountDownTimer() {

        if (countDownTimer != null) {

            countDownTimer.cancel();
            countDownTimer.purge();
        }
    }

    public final void updateAdState() {

        switch (adType) {

            case AD_TYPE_NONE: {
                // No ad has started, so the countdown runs only against the timestamp given to
                // onStart.
                showAdLoadingTimer();
            }
            break;
            case AD_TYPE_VIDEO: {
                getVideoAdPlaybackState();
            }
            break;
            case AD_TYPE_IMAGE: {

                getImageAdPlaybackState();
            }
            break;
        }

    }

    public final void updateAdViewState(int secondsRemaining) {

        // Zero or a negative value ends the wait. This includes the player's -1 when no remaining
        // time can be worked out.
        if (secondsRemaining <= 0) {
            stopCountDownTimer();

            localAdView.setButtonStateClose();
        } else {

            localAdView.setButtonStateWait(secondsRemaining);
        }
    }

}
