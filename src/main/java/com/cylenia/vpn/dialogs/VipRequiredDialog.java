/*
 * Full-screen dialog for a VIP region, which gets its region id through its arguments. It lets the
 * user watch a rewarded ad, open the subscription dialog, or connect with VIP time already earned.
 * On resume it disconnects an active VPN, whose idle-state broadcast then triggers an info
 * refresh, or it requests the refresh at once; a progress dialog stays up while it waits. The
 * "updated_app_info" broadcast ends the wait: a VIP user is connected at once, a user without the
 * ad route is sent to the purchase prompt, and otherwise the view is redrawn. The broadcast
 * receiver is registered from onStart to onStop, and the ad listener from onResume to onDestroy.
 */
package com.cylenia.vpn.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.TimeCounter;
import com.cylenia.vpn.utils.ads.AdResultEventListener;

import java.util.Timer;
import java.util.TimerTask;

public class VipRequiredDialog extends AppDialogFragment {

    public View mainView;
    public static String TAG = Statics.dc("");
    /**
     * Created on first use and reused by later showProgressDialog calls.
     */
    public ProgressDialog pd = null;
    public Timer timer;
    /**
     * Wall-clock time in milliseconds at which an ad reward was reported; 0 means no reward is
     * pending. refreshUserInfo reads it and resets it.
     */
    public long rewardEarned = 0l;
    public int regionId = 0;
    /**
     * False until the first info broadcast arrives; refreshView keeps the content invisible until
     * then.
     */
    public boolean infoUpdated = false;
    /**
     * True between onPause and onResume; it blocks refreshView and the redirect to the purchase
     * prompt.
     */
    public boolean paused = false;
    /**
     * Set when the user taps watch-ad; onAdError reads it to decide whether to show the
     * unavailable toast.
     */
    public boolean showAdAfterLoad = false;
    public boolean adLoadClicked = false;

    public VipRequiredDialog() {

    }

    public static VipRequiredDialog newInstance(int regionId) {
        VipRequiredDialog dialog = new VipRequiredDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("regionId", regionId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to region 0 when the key is missing from the arguments.
        regionId = getArguments().getInt("regionId", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.dialog_vip_required, null, false);

        mainView.findViewById(R.id.close_button).setOnClickListener((v) -> {
            getDialog().dismiss();
        });

        // Clears any earlier reward time, asks the ad loader for the "vip" ad and shows progress;
        // the result comes back through adResultEventListener.
        mainView.findViewById(R.id.watch_ad_for_vip).setOnClickListener((v) -> {
            rewardEarned = 0l;
            showAdAfterLoad = true;
            getAdsLoader().loadAd("vip");
            showProgressDialog();
        });

        mainView.findViewById(R.id.choose_subscription_button).setOnClickListener((v) -> {
            // The billing dialog is opened through the factory before this dialog closes itself.
            getDialogFactory().showGBillingDialog();
            dismiss();
        });

        mainView.findViewById(R.id.connect_to_vip_server).setOnClickListener((v) -> {
            connectToServer();
        });

        return mainView;
    }

    public final void connectToServer() {
        // the activity is kept, as the dialog may be closed before this thread and its callback run
        Activity activity = getActivity();
        // Marks the region as selected in the database off the main thread, broadcasts a reconnect
        // request, then on the main thread shows the connection screen. dismissAllowingStateLoss
        // still closes the dialog if the activity has already saved its state.
        new Thread(() -> {
            AppClass.getDatabase().data().setSelectedRegion(regionId, true);
            AppLogger.log("Vip dialog connect");
            // setPackage limits the reconnect broadcast to receivers inside this app.
            activity.sendBroadcast(new Intent("action_perform_reconnect").setPackage(activity.getPackageName()));
            Statics.mainThread(() -> {
                NavigationManager.showConnectionFragment((AppCompatActivity) activity, R.id.fragment_container);
                dismissAllowingStateLoss();
            });
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and the ad receiver are released only here, so ad results can still arrive
        // between onPause and onDestroy.
        stopTimer();
        getAdsLoader().unregisterResultReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the local ad provider enabled, this dialog closes and shows the VIP purchase prompt
        // instead, before any listener is registered.
        if (getAdsLoader().isLocalAdProviderEnabled()) {
            dismissAndShowPurchaseDialog();
            return;
        }

        paused = false;
        // An active connection is torn down first; its STATE_IDLE broadcast, received because
        // onStart registered the receiver, then calls refreshUserInfo, so info is refreshed once
        // the VPN is idle on both paths.
        if (AppClass.vpnController != null && AppClass.vpnController.getState() != VpnController.STATE_IDLE) {
            AppClass.vpnController.disconnect();
        } else {
            refreshUserInfo();
        }
        // The progress dialog stays up until the info broadcast or an ad error hides it.
        showProgressDialog();
        getAdsLoader().registerResultReceiver(adResultEventListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("updated_app_info");
        filter.addAction("action_update_connection_state");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        int width = getResources().getDisplayMetrics().widthPixels;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainView.findViewById(R.id.dialog_container).getLayoutParams().width = (int) Math.min(width - Statics.pxFromDp(getActivity(), 32f), Statics.pxFromDp(getActivity(), 500f));
    }


    /**
     * On a background thread, makes sure at least 2 seconds have passed since the reward, then
     * resets the stored update time and queues ACTION_UPDATE. For example, a reward at T refreshed
     * at T+500 sleeps 1500 ms; at T+3000, or with no reward, it does not sleep.
     */
    public final void refreshUserInfo() {
        new Thread(() -> {
            // Wait until at least 2 seconds have passed since the reward was earned
            long timePassed = rewardEarned == 0 ? 0l : System.currentTimeMillis() - rewardEarned;
            // Reset so only one refresh per reward is delayed.
            rewardEarned = 0l;
            if (timePassed != 0 && timePassed < 2000l) {
                try {
                    Thread.sleep(2000l - timePassed);
                } catch (InterruptedException e) {

                }
            }
            Preferences.setLong("last_app_info_update", 0l);
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
        }).start();
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Statics.printIntentData(intent);
            if (intent.getAction().equals("updated_app_info")) {
                infoUpdated = true;
                hideProgressDialog();
                // A VIP user is connected at once and refreshView is skipped.
                if (getApiPreferences().isUserVip()) {
                    connectToServer();
                    return;
                } else if (!Preferences.getBoolean("vip_connection_ads_enabled") && !paused) {
                    dismissAndShowPurchaseDialog();
                    return;
                }
            } else if (intent.getAction().equals("action_update_connection_state")) {
                int updatedState = intent.getIntExtra("state", VpnController.STATE_IDLE);
                // Only the idle state triggers a refresh, which completes the disconnect that
                // onResume started.
                if (updatedState == VpnController.STATE_IDLE) {
                    refreshUserInfo();
                }
            }
            // Reached for info updates that neither connect nor redirect, and for every
            // connection-state broadcast.
            refreshView();
        }
    };

    public final void dismissAndShowPurchaseDialog() {
        // Closes this dialog first, then the factory shows the purchase alert or, without the
        // services check passing, the toast.
        getDialog().dismiss();
        getDialogFactory().getVipPurchaseDialog();
    }

    public AdResultEventListener adResultEventListener = new AdResultEventListener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdRewardEarned() {
            // Only records the time; the next refreshUserInfo run uses it to delay the update.
            rewardEarned = System.currentTimeMillis();

        }

        @Override
        public void onAdError() {
            hideProgressDialog();
            // The toast appears only when the user asked for the ad, so a failed load without a
            // tap stays silent.
            if (showAdAfterLoad) {
                AppClass.showToast(getString(R.string.ad_not_available_try_again));
            }
        }
    };

    public final void refreshView() {
        // While paused nothing is drawn; onResume leads to a fresh info broadcast, which redraws
        // the view.
        if (paused) {
            return;
        }

        mainView.findViewById(R.id.dialog_content).setVisibility(infoUpdated ? View.VISIBLE : View.INVISIBLE);

        int hours = TimeCounter.getHours(Preferences.getLong("vip_connection_ad_reward_amount"));
        int minutes = TimeCounter.getMinutes(Preferences.getLong("vip_connection_ad_reward_amount"));
        // Shows whole hours when there is at least one, otherwise minutes, otherwise nothing; if
        // getHours returns 2 the text is " 2 h", and if it returns 0 and getMinutes returns 45 it
        // is " 45 min".
        String reward = hours > 0 ? " " + hours + " h" : minutes > 0 ? " " + minutes + " min" : "";
        ((TextView) mainView.findViewById(R.id.ad_reward_info_text)).setText(String.format(getString(R.string.ad_for_vip_connection_reward), reward));

        // The balance is stored as an end time, so the remaining time is that time minus now,
        // clamped to 0; an end time 90000 ms ahead gives 90000, and a past one gives 0.
        long timeToShow = Math.max(0, Preferences.getLong("vip_connection_balance") - System.currentTimeMillis());
        String time = TimeCounter.getTimeLeftString(timeToShow);
        ((TextView) mainView.findViewById(R.id.time_left_for_vip_servers_message)).setText(getString(R.string.time_for_vip_conncetions));
        ((TextView) mainView.findViewById(R.id.time_left_for_vip_servers_time)).setText(time);
        // Remaining time enables the connect button and starts the countdown; startTimer cancels
        // any earlier timer first, so repeated refreshes don't stack timers.
        if (timeToShow > 0l) {
            mainView.findViewById(R.id.connect_to_vip_server).setEnabled(true);
            startTimer();
        } else {
            mainView.findViewById(R.id.connect_to_vip_server).setEnabled(false);
        }

        // The button may be disabled again just below when a wait time is still pending.
        if (!Preferences.getBoolean("vip_connection_ad_limit_reached")) {
            //ad is available
            mainView.findViewById(R.id.watch_ad_for_vip).setEnabled(true);
            ((Button) mainView.findViewById(R.id.watch_ad_for_vip)).setText(getString(R.string.watch_an_ad));
        }
        boolean adLimitReached = Preferences.getBoolean("vip_connection_ad_limit_reached");
        long timeTillNextAd = Preferences.getLong("vip_connection_time_till_next_ad");
        // The ad button is hidden when the daily limit is reached or a wait is still running; the
        // countdown label is shown in its place.
        if (adLimitReached || timeTillNextAd > 0l) {
            //ad is not available


            int hoursTillAd = TimeCounter.getHoursFromTimeStamp(timeTillNextAd);
            // At one hour or more the value is rounded up, so a wait just over 2 h reads as 3 h.
            if (hoursTillAd > 0) hoursTillAd = TimeCounter.getHoursRoundedUp(timeTillNextAd);
            int minutes2 = TimeCounter.getMinutesFromStamp(timeTillNextAd);
            String adAvailableAfter = "";
            // With the limit reached but no wait time, the label stays empty.
            if (timeTillNextAd > 0l) {
                if (hoursTillAd > 0)
                    adAvailableAfter = String.format(getString(R.string.ad_available_in), hoursTillAd, "h");
                else {
                    // A wait under one minute shows as 1 min instead of 0.
                    minutes2 = minutes2 == 0 ? 1 : minutes2;
                    adAvailableAfter = String.format(getString(R.string.ad_available_in), minutes2, "min");
                }
            }


            mainView.findViewById(R.id.watch_ad_for_vip).setEnabled(false);
            mainView.findViewById(R.id.watch_ad_for_vip).setVisibility(View.GONE);

            mainView.findViewById(R.id.ad_available_in).setVisibility(View.VISIBLE);

            ((TextView) mainView.findViewById(R.id.ad_available_in)).setText(adAvailableAfter);

        } else {
            mainView.findViewById(R.id.ad_available_in).setVisibility(View.GONE);

            //ad is available
            mainView.findViewById(R.id.watch_ad_for_vip).setEnabled(true);
            mainView.findViewById(R.id.watch_ad_for_vip).setVisibility(View.VISIBLE);
            ((Button) mainView.findViewById(R.id.watch_ad_for_vip)).setText(getString(R.string.watch_an_ad));
        }
    }

    public final void showProgressDialog() {
        if (pd == null) {
            pd = new ProgressDialog(getActivity());
        }
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
    }

    public final void hideProgressDialog() {
        // Also makes the dialog card visible again when the progress is hidden.
        mainView.findViewById(R.id.dialog_container).setVisibility(View.VISIBLE);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public final void startTimer() {
        stopTimer();
        timer = new Timer();
        // Runs every 500 ms from the start, on the timer's thread, and posts the label update to
        // the main thread; it rereads the balance each tick, so a changed balance shows at once,
        // and once time runs out it keeps showing the zero value.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long timeToShow = Math.max(0, Preferences.getLong("vip_connection_balance") - System.currentTimeMillis());
                String time = TimeCounter.getTimeLeftString(timeToShow);
                Statics.mainThread(() -> ((TextView) mainView.findViewById(R.id.time_left_for_vip_servers_time)).setText(time));
            }
        }, 0, 500);
    }

    public final void stopTimer() {
        // cancel stops future runs and purge drops them from the queue; the field is not cleared,
        // and cancelling an already cancelled Timer has no effect.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}
