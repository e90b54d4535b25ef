/*
 * Full-screen dialog shown while a VPN connection waits on an ad. A 250 ms timer counts down 4.5
 * seconds, then waits for the provider's "free" ad to be ready and shows it, or shows a local ad.
 * The ad loader's callbacks drive the rest. An earned reward arms a 500 ms timer that connects the
 * VPN controller once timeToWait passes and then closes the dialog, while a dismissal without a
 * reward just closes it. onPause stops the timers and onResume restarts them with the remaining
 * countdown, and onDestroy disconnects when the dialog goes away before a reward while timeToWait
 * is still ahead.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.TimeCounter;
import com.cylenia.vpn.utils.ads.AdResultEventListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdLoadingFragment extends AppDialogFragment {
    public static final String TAG = Statics.dc("");
    /**
     * Countdown length in ms before an ad is shown.
     */
    private final long AD_COUNT_DOWN_TIME = 4500;
    /**
     * Extra seconds after the countdown during which the timer keeps waiting for a provider ad
     * before showing one anyway.
     */
    private final long AD_LOADING_WAIT_TIME_SECONDS = 6;
    /**
     * Epoch ms before which startTimer will not connect. It is set from the queue-time preference
     * on resume, and to now plus 2 s once a reward is earned.
     */
    private long timeToWait = 0;
    private volatile boolean paused = false;
    private View mainView;
    private volatile boolean earnedReward = false;
    private volatile boolean adDismissed = false;
    private Timer waitBeforeContinuetimer;
    private Timer countDownTimer;
    private long countDownEnd;
    private final int AD_TYPE_NONE=0;
    private final int AD_TYPE_FROM_PROVIDER=1;
    private final int AD_TYPE_LOCAL=2;
    /**
     * Kind of ad already shown. While it is AD_TYPE_NONE, each resume reloads the ad and the
     * countdown can still show one.
     */
    private volatile int showingAdType = AD_TYPE_NONE;
    /**
     * Countdown ms left at the last pause; zero until the first pause, and zero or negative if the
     * countdown had already ended.
     */
    private volatile long pausedAt = 0;
    public static AdLoadingFragment newInstance() {
        return new AdLoadingFragment();
    }
    private AdResultEventListener adResultEventListener = new AdResultEventListener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdDismissed() {
            // Callbacks that arrive after the fragment is detached are ignored.
            if(!fragmentAttached){
                return;
            }
            adDismissed = true;
            if(!earnedReward){
                closeDialog();
            }else {
                // A dismissal after a reward waits 2 more seconds, then connects through
                // waitAndContinueConnecting.
                timeToWait = System.currentTimeMillis() + 2000;
                waitAndContinueConnecting();
            }
        }

        @Override
        public void onAdRewardEarned() {
            if(!fragmentAttached){
                return;
            }
            // Records the reward and clears the free-server-ad flag in preferences; connecting
            // waits for onAdDismissed.
            earnedReward = true;
            timeToWait = System.currentTimeMillis() + 2000;
            getApiPreferences().setFreeServerAddNeeded(false);
        }

        @Override
        public void onAdError() {

        }
    };

    private void closeDialog() {
        React.fromAction(this::performDialogClose);
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    private boolean isFreeAdReady(){
        return getAdsLoader().isAdReady("free");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once when a controller exists and its state is anything but
        // STATE_GET_CONFIG_FROM_SERVER; with no controller the dialog stays.
        if(AppClass.vpnController != null && AppClass.vpnController.getState() != VpnController.STATE_GET_CONFIG_FROM_SERVER){
            closeDialog();
        }
        countDownEnd = System.currentTimeMillis()+AD_COUNT_DOWN_TIME;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_connection_ads,null,false);

        mainView.findViewById(R.id.dialog_root_view).setOnClickListener(view -> {
            closeDialog();
        });

        mainView.findViewById(R.id.cancel_ad).setOnClickListener(view -> {
            closeDialog();
        });
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        stopCountDownTimer();
        // Leaving before a reward while timeToWait is still ahead, such as tapping cancel during
        // the countdown, disconnects the controller. Once timeToWait has passed, nothing is
        // disconnected here.
        if(!earnedReward && timeToWait > System.currentTimeMillis()){
            if(AppClass.vpnController != null){
                AppClass.vpnController.disconnect();
            }
        }
        getAdsLoader().unregisterResultReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the time left and stops both timers, so no ad is shown and no connect happens
        // while the dialog is paused.
        paused = true;
        setPausedTime();
        stopTimer();
        stopCountDownTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Repeats the dismissal outcome on return, because onPause stopped any timer the dismissal
        // started: after a reward the connect timer restarts, otherwise the dialog closes.
        if(adDismissed){
            if(earnedReward){
                waitAndContinueConnecting();
            }else{
                closeDialog();
            }
        }
        if(showingAdType == AD_TYPE_NONE) {
            // Example: a preference of 10000 gives 10 s from this resume before the connect timer
            // may connect.
            timeToWait = System.currentTimeMillis() + Preferences.getLong("connection_ad_queue_time");
            getAdsLoader().loadAd("free");
        }
        resumeCountDown();
        startCountDownTimer();

        //register
        getAdsLoader().registerResultReceiver(adResultEventListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        int size = getResources().getDisplayMetrics().widthPixels;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The card is as wide as the screen less 32 dp, capped at 300 dp. On a 1080 px screen at
        // 3x density that is min(984, 900) = 900 px.
        mainView.findViewById(R.id.dialog_container).getLayoutParams().width = (int) Math.min((size - Statics.pxFromDp(getActivity(),32)), Statics.pxFromDp(getActivity(),300));

        // On TV the cancel button takes focus so a remote can reach it.
        if(isTvDevice()){
            mainView.findViewById(R.id.cancel_ad).requestFocus();
        }
    }

    private void performDialogClose() {
        getDialog().dismiss();
    }

    private void startCountDownTimer(){
        stopCountDownTimer();
        countDownTimer = new Timer();
        // Fires every 250 ms from now on the Timer thread; the work is passed to the main thread
        // because it touches views.
        countDownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Statics.mainThread(() -> {
                    React.fromAction(AdLoadingFragment.this::updateViewFromTimer);
                });
            }
        }, 0, 250);
    }

    private void updateViewFromTimer(){
        if(!fragmentAttached){
            stopCountDownTimer();
            return;
        }
        // Once seconds reaches zero the text switches to loading. While the absolute value stays
        // below AD_LOADING_WAIT_TIME_SECONDS and no provider ad is ready, the method returns and
        // the timer keeps ticking. When an ad is ready or that wait runs out, the timer stops, and
        // an ad is shown unless the dialog is paused or an ad was already shown.
        int seconds = TimeCounter.getSecondsFromTimeStamp(countDownEnd);
        String text = String.format(getString(R.string.ad_showing_in),seconds);
        ((TextView)mainView.findViewById(R.id.incoming_ad_text)).setText(text);
        if(seconds <=0 ){
            ((TextView)mainView.findViewById(R.id.incoming_ad_text)).setText(getString(R.string.loading_ad));
            if(Math.abs(seconds) < AD_LOADING_WAIT_TIME_SECONDS){
                if(!isFreeAdReady()){
                    return;
                }
            }
            stopCountDownTimer();
            if(!paused) {
                if(showingAdType == AD_TYPE_NONE) {
                    showAd();
                }
            }
        }
    }

    private void stopCountDownTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer.purge();
        }
    }

    /**
     * Restores the countdown from pausedAt: with 3000 ms left at pause, it ends 3 s after resume.
     * If pausedAt is not positive, the old deadline stays.
     */
    private void resumeCountDown(){
        if(pausedAt > 0) {
            countDownEnd = System.currentTimeMillis() + pausedAt;
        }
    }

    private void setPausedTime(){
        pausedAt = countDownEnd - System.currentTimeMillis();
    }

    private void showAd() {
        Statics.mainThread(() -> React.fromAction(this::showAdOnMainThread));
    }

    // The provider's ad when it has one ready, else a house ad (always one with the local provider).
    private void showAdOnMainThread(){
        if(!fragmentAttached){
            return;
        }
        if(isFreeAdReady() && !getAdsLoader().isLocalAdProviderEnabled()){
            showProviderAd();
        }else{
            showLocalAd();
        }
    }

    private void showProviderAd(){
        showingAdType = AD_TYPE_FROM_PROVIDER;
        getAdsLoader().showAd("free");
    }

    private void showLocalAd(){
        showingAdType = AD_TYPE_LOCAL;
        getAdsLoader().showLocalAd();
    }

    private void startTimer(){
        stopTimer();
        waitBeforeContinuetimer = new Timer();
        // Polls every 500 ms on the Timer thread. When timeToWait is reached, it creates the VPN
        // controller if there is none, connects it, stops itself and closes the dialog.
        waitBeforeContinuetimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long value = Math.max(0, timeToWait - System.currentTimeMillis());
                if(value == 0){
                    if(AppClass.vpnController == null){
                        MainActivity.setupVpnController(getContext());
                    }
                    if(AppClass.vpnController != null) {
                        AppClass.vpnController.connect();
                    }
                    stopTimer();
                    closeDialog();
                }
            }
        }, 0, 500);
    }

    private void stopTimer(){
        if(waitBeforeContinuetimer != null){
            try {
                waitBeforeContinuetimer.cancel();
                waitBeforeContinuetimer.purge();
            }catch (Exception e){}
        }
    }

    /**
     * Shows the connecting text and hides the countdown text and the cancel button, then starts
     * the connect timer.
     */
    private void waitAndContinueConnecting(){
        ((TextView)mainView.findViewById(R.id.loading_ad_text)).setText(R.string.connecting);
        mainView.findViewById(R.id.incoming_ad_text).setVisibility(View.GONE);
        mainView.findViewById(R.id.cancel_ad).setVisibility(View.GONE);
        startTimer();
    }
}
