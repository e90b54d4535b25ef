/*
 * Shows the user's profile screen: VIP and subscription status, device and profile ids, and
 * actions for sign-in, registration, token redemption, credential editing and account deletion. On
 * resume it registers a broadcast receiver, queues an app-info update on the shared ApiQueue and
 * asks BillingController for subscriptions. Both the receiver and the purchase listener end in
 * refreshView, which rebuilds the rows from Preferences and the latest purchase. Sign-in and
 * sign-out only queue API actions and zero the last_app_info_update timestamp; their results
 * arrive later as login_result and updated_app_info broadcasts.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.Purchase;
import com.cylenia.google_billing.BillingController;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProfileSettings extends AppFragment {

    public View mainView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public static final String TAG = Statics.dc("");
    /**
     * Holds the latest subscription returned by billing. getPurchasesInfo clears it before each
     * query, and getActivePurchaseState reads it.
     */
    public Purchase purchase = null;
    /**
     * Set by performSignIn so that a purchase-triggered sign-in is queued at most once for this
     * fragment instance.
     */
    public boolean performedAutoLogin = false;
    /**
     * Created once and reused for every query, so billing is handed only this weak reference. The
     * listener itself stays strongly held by purchaseListListener until onDestroy sets that field
     * to null.
     */
    public WeakReference<BillingController.PurchaseListListener> purchaseListListenerWeakReference = null;

    /**
     * Handles the results of queued API actions. It returns early when isNotAttached reports true,
     * because the view and getString need an attached fragment. Otherwise it always stops the
     * pull-to-refresh spinner and shows the success toast only for a login_result with no error
     * extra while signed in. On updated_app_info it hides the progress dialog that performSignOut
     * shows, and in every case it then rebuilds the view.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Statics.printIntentData(intent);
            if (isNotAttached()) return;
            swipeRefreshLayout.setRefreshing(false);
            if (intent.getAction().equals("login_result")) {
                if (!intent.hasExtra("error")) {
                    if (Preferences.isSignedIn()) {AppClass.showToast(getString(R.string.sign_in_success)); }
                }
            } else if (intent.getAction().equals("updated_app_info")) {
                hideProgressDialog();
            }
            refreshView();
        }
    };


    public BillingController.PurchaseListListener purchaseListListener = new BillingController.PurchaseListListener() {
        @Override
        public void onError(int errorCode) {
            String message = "onError: " + ErrorHelper.getBillingErrorCode(errorCode);
        }

        @Override
        public void onPurchasesReceived(List<Purchase> purchases) {
            // The loop leaves purchase holding the last element, so with several subscriptions
            // only the last one is used. A null or empty list leaves purchase null, as
            // getPurchasesInfo set it.
            if (purchases != null && purchases.size() > 0) {
                for (int i = 0; i < purchases.size(); i++) {
                    purchase = purchases.get(i);
                }
            }

            // A purchase that is bought and acknowledged while the app is not authorised triggers
            // an automatic sign-in; performSignIn itself ignores any call after the first.
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged() &&
                    !Preferences.isAuthorised()
            ) {
                performSignIn();
            }

            refreshView();
        }
    };




    public final String getActivePurchaseState() {
        if (purchase == null) return "";
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return getString(R.string.payment_pending);
        } else if (
                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                        !purchase.isAcknowledged()
                        &&  ( purchase.getAccountIdentifiers().getObfuscatedAccountId().equals(String.valueOf(Preferences.getInt("info_profile_id"))) || purchase.getAccountIdentifiers().getObfuscatedAccountId().equals(Preferences.getString("license_data_id")) )

        ) {
            return getString(R.string.profile_status_pending);
        } else {
            return "";
        }
    }

    public static ProfileSettings newInstance() {

        Bundle args = new Bundle();
        ProfileSettings fragment = new ProfileSettings();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears purchase first so a stale result is not used while the query runs, then asks billing
     * for subscriptions; the answer arrives in purchaseListListener.
     */
    public final void getPurchasesInfo() {
        purchase = null;
        if(purchaseListListenerWeakReference == null) purchaseListListenerWeakReference = new WeakReference<>(purchaseListListener);
        BillingController.getInstance(getActivity()).getPurchasedSubscriptionsWeak(purchaseListListenerWeakReference);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_profile_settings, null, false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());


        swipeRefreshLayout = mainView.findViewById(R.id.swiperefresh);
        // Pull-to-refresh zeroes last_app_info_update and queues ACTION_UPDATE; the broadcast
        // receiver stops the spinner when a result arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
           Preferences.setLong("last_app_info_update", 0);
           AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
        });

        // The same row signs in when the user is signed out, and asks for sign-out confirmation
        // when signed in.
        mainView.findViewById(R.id.profile_sign_in).setOnClickListener(view -> {
            if (!Preferences.isSignedIn()) {
                NavigationManager.showLoginFragment((AppCompatActivity) getActivity(), R.id.fragment_container);
            } else {
                signOutConfirmation();
            }
        });

        mainView.findViewById(R.id.profile_application_id_container).setOnClickListener(view -> {
            Statics.copyStringToClipboard(new DeviceIdProvider().getDeviceId(getActivity()));
        });
        mainView.findViewById(R.id.profile_profile_id_container).setOnClickListener(view -> {
            Statics.copyStringToClipboard(String.valueOf(Preferences.getInt("info_profile_id")));
        });
        mainView.findViewById(R.id.redeem_token_button).setOnClickListener(view -> {
           getDialogFactory().showRedeemTokenDialog();
        });

        mainView.findViewById(R.id.register_button).setOnClickListener(view -> {
            NavigationManager.showRegisterFragment(0, MainActivity.instance, R.id.fragment_container);
        });

        // Only authorised users can edit credentials. Register mode 1 is used when no username is
        // stored and mode 2 when one exists; unauthorised taps do nothing.
        mainView.findViewById(R.id.edit_username_password_button).setOnClickListener(view -> {
            if (Preferences.isAuthorised()) {
                if (Preferences.getString("username").isEmpty()) {
                    NavigationManager.showRegisterFragment(1, MainActivity.instance, R.id.fragment_container);
                } else {
                    NavigationManager.showRegisterFragment(2, MainActivity.instance, R.id.fragment_container);
                }
            }
        });


        mainView.findViewById(R.id.delete_account_button).setOnClickListener(view -> NavigationManager.showDeleteAccountFragment(MainActivity.instance));

        Statics.setStatusColor(getActivity(), R.color.white, true);

        return mainView;
    }

    /**
     * Unregistering is wrapped in a try because unregisterReceiver throws if the receiver is not
     * registered, for instance when onResume never ran; the exception is ignored. Setting the
     * listener field to null drops the fragment's strong reference to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {}
        purchaseListListener = null;
    }


    /**
     * Registers the receiver before refreshUserInfo queues ACTION_UPDATE, so the updated_app_info
     * broadcast for that update can be received. The spinner first follows the ApiComms
     * in-progress flags, then refreshUserInfo turns it on for the new update. refreshView draws
     * stored data immediately, and getPurchasesInfo requests billing data that refreshes the view
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("login_result");
        filter.addAction("updated_app_info");
        getActivity().registerReceiver(broadcastReceiver, filter);

        if (ApiComms.LOGIN_IN_PROGRESS || ApiComms.APP_INFO_UPDATE_IN_PROGRESS) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

        refreshUserInfo();
        refreshView();
        getPurchasesInfo();
    }


    /**
     * Queues the license fetch, the login and then an app-info update, in that order. The flag is
     * set before queueing so that later purchase callbacks return at the first line. Zeroing
     * last_app_info_update also keeps refreshView from showing the subscribe button while the
     * value stays 0.
     */
    public final void performSignIn() {
        if (performedAutoLogin) return;
        swipeRefreshLayout.setRefreshing(true);
        performedAutoLogin = true;
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_GET_LICENSE);
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_LOGIN);

        Preferences.setLong("last_app_info_update", 0);
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
    }


    /**
     * Clears the stored sid and username before queueing ACTION_LOGOUT, and disconnects the VPN
     * unless the controller is idle. It then queues the license fetch, the login and an update
     * again. The progress dialog stays until the receiver gets updated_app_info.
     */
    public final void performSignOut()
    {
        Preferences.setString("sid", "");
        Preferences.setString("username", "");
        AppClass.showToast(getString(R.string.sign_out_succes));
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_LOGOUT);
        if (AppClass.vpnController != null && AppClass.vpnController.getState() != VpnController.STATE_IDLE) AppClass.vpnController.disconnect();

        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_GET_LICENSE);
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_LOGIN);


        Preferences.setLong("last_app_info_update", 0);
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
        showProgressDialog();

    }


    /**
     * Makes the same update request as pull-to-refresh, but turns the spinner on itself because no
     * swipe started it.
     */
    public final void refreshUserInfo() {
        Preferences.setLong("last_app_info_update", 0);
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Sets every row's visibility and text from the current stored values, so repeated calls give
     * the same result. It returns early when the fragment is detached.
     */
    public final void refreshView() {
        if (isNotAttached()) return;

        ((TextView) mainView.findViewById(R.id.vip_status_value)).setText(getString( Preferences.getBoolean("is_vip_profile") ? R.string.active : R.string.not_active));


        // info_subscription_end selects how the subscription row is shown. A value of 0 means no
        // subscription is known, so any pending purchase is shown. A positive value is an end time
        // in seconds, -1 means unlimited access, and any other negative value blanks the text and
        // hides the subscribe button.
        if (Preferences.getLong("info_subscription_end") == 0) {
            String purchaseState = getActivePurchaseState();
            if (!purchaseState.isEmpty()) {

                mainView.findViewById(R.id.profile_subscription_status_container_separator).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.profile_subscription_status_container).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.profile_subscription_status_container).setClickable(false);
                mainView.findViewById(R.id.profile_subscribe_button).setVisibility(View.GONE);
            } else {
                purchaseState = getString(R.string.not_subscribed);
                // While last_app_info_update is 0, the subscribe button stays hidden and the row
                // is not clickable, so a purchase is not offered before a new timestamp is stored.
                if (Preferences.getLong("last_app_info_update") != 0) {
                    mainView.findViewById(R.id.profile_subscribe_button).setVisibility(View.VISIBLE);
                    mainView.findViewById(R.id.profile_subscription_status_container_separator).setVisibility(View.VISIBLE);
                    mainView.findViewById(R.id.profile_subscription_status_container).setVisibility(View.VISIBLE);
                    mainView.findViewById(R.id.profile_subscription_status_container).setClickable(true);
                    mainView.findViewById(R.id.profile_subscription_status_container).setOnClickListener(view -> {
                        getDialogFactory().showGBillingDialog();
                    });
                } else {
                    mainView.findViewById(R.id.profile_subscribe_button).setVisibility(View.GONE);
                    mainView.findViewById(R.id.profile_subscription_status_container).setClickable(false);
                }
            }
            ((TextView) mainView.findViewById(R.id.profile_subscription_status_value)).setText(purchaseState);
        } else if (Preferences.getLong("info_subscription_end") > 0 || Preferences.getLong("info_subscription_end") == -1) {
            mainView.findViewById(R.id.profile_subscription_status_container_separator).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.profile_subscription_status_container).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.profile_subscription_status_container).setClickable(false);
            mainView.findViewById(R.id.profile_subscribe_button).setVisibility(View.GONE);
            String purchaseState = "";
            if (Preferences.getLong("info_subscription_end") > 0) {
                // The stored end time is in seconds and Date takes milliseconds, so a stored 90
                // becomes 90000.
                purchaseState = getString(R.string.vip_access_active_till) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Preferences.getLong("info_subscription_end") * 1000));
            } else {
                purchaseState = getString(R.string.unlimited_access);
            }
            ((TextView) mainView.findViewById(R.id.profile_subscription_status_value)).setText(purchaseState);
        } else {
            mainView.findViewById(R.id.profile_subscription_status_container).setClickable(false);
            mainView.findViewById(R.id.profile_subscribe_button).setVisibility(View.GONE);
            ((TextView) mainView.findViewById(R.id.profile_subscription_status_value)).setText("");
        }

        // The register option is hidden once the user is authorised, and account deletion is shown
        // only when signed in.
        mainView.findViewById(R.id.register_wrap).setVisibility(Preferences.isAuthorised() ? View.GONE : View.VISIBLE);
        mainView.findViewById(R.id.delete_account_wrap).setVisibility( Preferences.isSignedIn() ? View.VISIBLE : View.GONE);

        ((TextView) mainView.findViewById(R.id.profile_application_id)).setText(new DeviceIdProvider().getDeviceId(getActivity()));


        // The profile id row appears only for a positive id. With id 42 and username user1 the
        // text reads "42 (user1)"; with no username it reads "42".
        if (Preferences.getInt("info_profile_id") > 0) {
            mainView.findViewById(R.id.profile_profile_id_container_wrap).setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            builder.append(Preferences.getInt("info_profile_id"));
            if (!Preferences.getString("username").isEmpty()) {
                builder.append(" (" + Preferences.getString("username") + ")");
            }
            ((TextView) mainView.findViewById(R.id.profile_profile_id)).setText(builder.toString());
        } else {
            mainView.findViewById(R.id.profile_profile_id_container_wrap).setVisibility(View.GONE);
        }


        if (!Preferences.isSignedIn()) {
            ((TextView) mainView.findViewById(R.id.profile_sign_in_text)).setText(getString(R.string.sign_in));
            mainView.findViewById(R.id.profile_sign_in_arrow).setVisibility(View.VISIBLE);
        } else {
            ((TextView) mainView.findViewById(R.id.profile_sign_in_text)).setText(getString(R.string.sign_out));
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the sign-out
            // text does not shift.
            mainView.findViewById(R.id.profile_sign_in_arrow).setVisibility(View.INVISIBLE);
        }



        mainView.findViewById(R.id.redeem_token_wrap).setVisibility(Preferences.isAuthorised() ? View.VISIBLE : View.GONE);


        // An authorised license login with no username is offered credential creation. A signed-in
        // user, or one with a stored username, is offered a password change. Other authorised
        // users, and all unauthorised users, get no button.
        if (Preferences.isAuthorised())
        {
            if ((Preferences.getBoolean("license_login") && Preferences.getString("username").isEmpty()))
            {
                mainView.findViewById(R.id.edit_username_password_wrap).setVisibility(View.VISIBLE);
                ((TextView) mainView.findViewById(R.id.edit_username_password_button_title)).setText(getString(R.string.create_username_password));
                ((TextView) mainView.findViewById(R.id.edit_username_password_button_description)).setText(getString(R.string.create_username_password_description));
            } else if (Preferences.isSignedIn() || !Preferences.getString("username").isEmpty())
            {
                mainView.findViewById(R.id.edit_username_password_wrap).setVisibility(View.VISIBLE);
                ((TextView) mainView.findViewById(R.id.edit_username_password_button_title)).setText(getString(R.string.change_password));
                ((TextView) mainView.findViewById(R.id.edit_username_password_button_description)).setText(getString(R.string.change_password_description));
            }
            else
            {
                mainView.findViewById(R.id.edit_username_password_wrap).setVisibility(View.GONE);
            }

        } else {
            mainView.findViewById(R.id.edit_username_password_wrap).setVisibility(View.GONE);
        }

    }



    /**
     * The negative button has a null listener, so it only dismisses the dialog; only the positive
     * button reaches performSignOut.
     */
    public final void signOutConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.sign_out));
        builder.setMessage(getString(R.string.sing_out_confirm));
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            performSignOut();
        });
        builder.create().show();
    }




}
