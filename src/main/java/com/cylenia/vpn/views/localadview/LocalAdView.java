/*
 * Builds a full-screen local ad layer in code: a countdown label, a video player, an image, a
 * clickable overlay, and close, open-link and back buttons. It hands playback and timing to a
 * LocalAdViewController created in init. The controller calls back into setButtonStateLoading,
 * setButtonStateWait and setButtonStateClose as the countdown moves. User actions and the end of
 * the countdown go to an optional LocalAdEventListener as clicked, close-clicked and finished
 * events. The open-link and back buttons only stay visible on TV devices, so touch devices rely on
 * the overlay for ad clicks.
 */
package com.cylenia.vpn.views.localadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.media3.ui.PlayerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.Statics;

/**
 * Each constructor runs init, so the view works whether it is inflated from XML or created in
 * code.
 */
public class LocalAdView extends RelativeLayout {

    public LocalAdViewController localAdViewController;

    public TextView counterTimerText;
    public PlayerView playerView;

    public ImageView imageView;

    public View overlayView;

    public AppCompatButton openAdButton;
    public AppCompatButton closeAdButton;

    public AppCompatButton backButton;

    public LocalAdEventListener localAdEventListener;

    public LocalAdView(Context context) {
        super(context);
        init();
    }

    public LocalAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocalAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LocalAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Pinned to the start edge, it sends clicks to the same close event as the close button.
     */
    public final void addBackButton() {

        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.GrayButtonBlueText);

        backButton = new AppCompatButton(ctw, null, R.style.GrayButtonBlueText);

        backButton.setMinWidth((int) Statics.pxFromDp(getContext(), 150));

        backButton.setText(getString(R.string.go_back));

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(ALIGN_PARENT_START);

        int margin = (int) Statics.pxFromDp(getContext(), 16);

        layoutParams.setMargins(margin, margin, margin, margin);

        backButton.setLayoutParams(layoutParams);

        backButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);

        addView(backButton);

        // The back button is only shown on TV devices
        if (!AppClass.instance.getAppCompositionRoot().getDeviceInfo().isDeviceTv()) {
            backButton.setVisibility(GONE);
        }

        backButton.setOnClickListener(v -> onAdCloseClicked());
    }

    /**
     * Pinned to the end edge, the close button has no text until one of the setButtonState methods
     * sets it.
     */
    public final void addCloseAdButton() {

        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.GrayButtonBlueText);

        closeAdButton = new AppCompatButton(ctw, null, R.style.GrayButtonBlueText);

        closeAdButton.setMinWidth((int) Statics.pxFromDp(getContext(), 100));

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(ALIGN_PARENT_END);

        int margin = (int) Statics.pxFromDp(getContext(), 16);

        layoutParams.setMargins(margin, margin, margin, margin);

        closeAdButton.setLayoutParams(layoutParams);

        closeAdButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);

        addView(closeAdButton);

        closeAdButton.setOnClickListener(v -> onAdCloseClicked());
    }

    /**
     * Centred over everything added before it, with a text size of 75 scaled pixels.
     */
    public final void addCounterTimerText() {

        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.TextMediumRegular);

        counterTimerText = new TextView(ctw);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(CENTER_IN_PARENT);

        counterTimerText.setLayoutParams(layoutParams);

        counterTimerText.setTextSize(75);

        addView(counterTimerText);
    }

    /**
     * Starts INVISIBLE and is only made visible by playImageAd.
     */
    public final void addImageView() {

        imageView = new ImageView(getContext());

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(layoutParams);

        imageView.setVisibility(INVISIBLE);

        addView(imageView);
    }

    /**
     * Sits in the bottom end corner and raises the same click event as the overlay.
     */
    public final void addOpenAdButton() {

        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.GrayButtonBlueText);

        openAdButton = new AppCompatButton(ctw, null, R.style.GrayButtonBlueText);

        openAdButton.setMinWidth((int) Statics.pxFromDp(getContext(), 150));

        openAdButton.setText(getString(R.string.open_ad_link));

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(ALIGN_PARENT_END);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);

        int margin = (int) Statics.pxFromDp(getContext(), 16);

        layoutParams.setMargins(margin, margin, margin, margin);

        openAdButton.setLayoutParams(layoutParams);

        openAdButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);

        addView(openAdButton);

        openAdButton.setOnClickListener(v -> onAdClicked());

        // On TV the D-pad needs a focusable target to reach the link.
        openAdButton.setFocusable(true);

        if (!AppClass.instance.getAppCompositionRoot().getDeviceInfo().isDeviceTv()) {
            openAdButton.setVisibility(GONE);
        }

        // This puts the close button into its disabled loading state, so closeAdButton and
        // overlayView must already exist when this runs.
        setButtonStateLoading();
    }

    /**
     * Covers the whole view, so a tap anywhere not taken by a button counts as an ad click.
     */
    public final void addOverlayView() {

        overlayView = new View(getContext());

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        overlayView.setLayoutParams(layoutParams);

        overlayView.setOnClickListener(v -> {
            onAdClicked();
        });

        overlayView.setFocusable(false);
        addView(overlayView);
    }

    /**
     * Starts INVISIBLE and is only made visible by playVideoAd.
     */
    public final void addPlayer() {

        playerView = new PlayerView(getContext());

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        playerView.setLayoutParams(layoutParams);

        playerView.setVisibility(INVISIBLE);

        addView(playerView);
    }

    public TextView getCounterTimerText() {
        return counterTimerText;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public final String getString(int stringId) {

        return getContext().getString(stringId);
    }

    /**
     * The order matters for two reasons. Children added later draw above earlier ones, so the
     * overlay covers the player and image and the buttons sit above the overlay. addOpenAdButton
     * also needs closeAdButton and overlayView to be created first.
     */
    public final void init() {

        localAdViewController = new LocalAdViewController(this);

        addCounterTimerText();

        addPlayer();

        addImageView();

        addOverlayView();

        addCloseAdButton();

        addOpenAdButton();

        addBackButton();
    }

    public final void onAdClicked() {

        if (localAdEventListener != null) {
            localAdEventListener.onAdClicked();
        }
    }

    public final void onAdCloseClicked() {

        if (localAdEventListener != null) {
            localAdEventListener.onAdCloseClicked();
        }
    }

    public final void onAdFinished() {

        if (localAdEventListener != null) {
            localAdEventListener.onAdFinished();
        }
    }

    public void onPause() {
        localAdViewController.onPause();
    }

    /**
     * timeStamp is an absolute end time in milliseconds, which the controller uses as its
     * countdown target.
     */
    public void onStart(long timeStamp) {
        localAdViewController.onStart(timeStamp);
    }

    public void playImageAd(String mediaSource, long skipTime, long countDownTime, String imageBackgroundColour) {

        getImageView().setVisibility(View.VISIBLE);

        localAdViewController.playImageAd(mediaSource, skipTime, countDownTime, imageBackgroundColour);
    }

    /**
     * With a null source the player stays hidden and no countdown starts, so the close button
     * keeps its loading state.
     */
    public void playVideoAd(String mediaSource, long skipTime, long countDownTime) {

        if (mediaSource == null) {

            AppLogger.logAppError("Local ad video source is null");
            return;
        }

        getPlayerView().setVisibility(View.VISIBLE);

        localAdViewController.plaVideoAd(mediaSource, skipTime, countDownTime);
    }

    public void releasePlayer() {
        localAdViewController.releasePlayer();
    }

    /**
     * Enables and focuses the close button and then reports the finish to the listener.
     */
    public void setButtonStateClose() {

        closeAdButton.setEnabled(true);
        closeAdButton.setClickable(true);
        closeAdButton.setText(getString(R.string.close));
        closeAdButton.setFocusable(true);
        closeAdButton.requestFocus();

        onAdFinished();

        getCounterTimerText().setVisibility(GONE);
    }

    public void setButtonStateLoading() {

        closeAdButton.setFocusable(true);
        closeAdButton.setEnabled(false);
        closeAdButton.setClickable(false);
        closeAdButton.setText(getString(R.string.loading_ad));

        overlayView.requestFocus();
    }

    /**
     * The seconds fill the ad_ends_in format string, and the disabled button cannot close the ad
     * until the countdown reaches zero.
     */
    public void setButtonStateWait(int seconds) {

        String text = String.format(getString(R.string.ad_ends_in), seconds);

        closeAdButton.setClickable(false);
        closeAdButton.setFocusable(true);
        closeAdButton.setEnabled(false);
        closeAdButton.setText(text);
        overlayView.requestFocus();

        getCounterTimerText().setVisibility(GONE);
    }

    public void setLocalAdEventListener(LocalAdEventListener localAdEventListener) {
        this.localAdEventListener = localAdEventListener;
    }

    public interface LocalAdEventListener {
        void onAdFinished();
        void onAdClicked();
        void onAdCloseClicked();
    }

}
