/*
 * Shows a full-screen subscription picker and runs the Google Play purchase flow around it. Each
 * resume clears the list and then does one of two things. If the VPN is active, it asks the user
 * to disconnect first. Otherwise it runs the chain getLicenseInformation, then the license check,
 * getPurchasedSubscriptions, getAvailablePurchases and addOtherPaymentMethodsAndContinue, which
 * finally reveals the list. Row taps go through itemClickListener, which redeems a gift, opens
 * other payment options, or starts a purchase through BillingController. Results come back as
 * broadcasts to broadcastReceiver, and userLicenseId, activePurchase, purchaseStarted and the
 * single progress dialog carry state between these steps.
 */
package com.cylenia.vpn.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.adapters.GBillingProductAdapter;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.items.GBillingProduct;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.RequestParams;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GBillingDialog extends AppDialogFragment {

    public static final String TAG = Statics.dc("");
    /**
     * Rows shown by the adapter and rebuilt on every load: subscription offers first, then the
     * more-payment-options entry appended by addOtherPaymentMethodsAndContinue.
     */
    public List<GBillingProduct> gBillingProducts = new LinkedList<>();
    public View mainView;
    public GBillingProductAdapter gBillingProductAdapter;
    /**
     * Private user id from a passing license check, used as the purchase user id when the user
     * isn't signed in; it stays empty until getLicenseInformation succeeds.
     */
    public String userLicenseId = "";
    /**
     * Handles a row tap by taking exactly one of three paths, checked in order, so a row with
     * redeemOption set redeems even if otherPayments is also set.
     */
    public GBillingProductAdapter.ItemClickListener itemClickListener = (product, productOfferId, redeemOption, otherPayments) -> {
        if (redeemOption) {
            // A license action is queued ahead of the redeem action when the user isn't
            // authorised; progress and the outcome arrive later as the redeem_token_* broadcasts
            // handled below.
            if (!Preferences.isAuthorised()) {
                AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_GET_LICENSE);
            }
            Map<String, String> requestMap = new LinkedHashMap<>();
            requestMap.put(RequestParams.REDEEM_TYPE, "2");
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_REDEEM_TOKEN, requestMap);
        } else if (otherPayments) {
            Statics.openOtherPaymentsLink(getActivity());
        } else {
            // Signed-in users buy under their profile id, others under the id from the license
            // check, which is empty if that check never passed.
            String userId;
            if (Preferences.isSignedIn()) {
                userId = String.valueOf(Preferences.getInt("info_profile_id"));
            } else {
                userId = userLicenseId;
            }
            String deviceId = getDeviceIdProvider().getDeviceId();
            // A purchase needs either a user id or a device id
            if (userId.isEmpty() || userId.equals("0")) {
                if (deviceId.isEmpty()) {
                    showError(ErrorHelper.getBillingErrorCode(229));
                    return;
                }
            }
            BillingController billingController = BillingController.getInstance(getContext());

            // The token of the purchase stored by checkPurchasedItems is passed along, or an empty
            // string when none was stored.
            billingController.startPurchase(MainActivity.instance, product, productOfferId, (this.activePurchase != null ? this.activePurchase.getPurchaseToken() : ""), (Preferences.isSignedIn() ? String.valueOf(Preferences.getInt("info_profile_id")) : userLicenseId), new DeviceIdProvider().getDeviceId(getActivity()), new BillingController.PurchaseFlowStartListener() {
                @Override
                public void onError(int responseCode) {
                    showError(ErrorHelper.getBillingErrorCode(responseCode));
                }

                @Override
                public void onPurchaseStarted() {
                    // Lets onResume, which runs again when the billing screen closes, wait behind
                    // a progress dialog instead of reloading the list.
                    purchaseStarted = true;
                }
            });
        }


    };

    /**
     * Set only by checkPurchasedItems and cleared at the start of each getPurchasedSubscriptions
     * call.
     */
    public Purchase activePurchase = null;
    /**
     * Created lazily by showProgressDialog and reused for every later call.
     */
    public ProgressDialog pd = null;
    /**
     * True from a started purchase flow until its result broadcast arrives with a status.
     */
    public boolean purchaseStarted = false;
    /**
     * Disconnect prompt, kept so a repeated resume replaces it rather than stacking a second one.
     */
    public AlertDialog ad = null;
    /**
     * Listens for the actions registered in onStart: redeem progress, redeem result, VPN state
     * change, and purchase updates from BillingController.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Statics.printIntentData(intent);
            // Broadcasts that arrive while the fragment is detached or hidden are dropped.
            if (isNotAttached()) {
                return;
            }
            if (intent.getAction().equals("redeem_token_in_progress")) {
                showProgressDialog();
                return;
            } else if (intent.getAction().equals("redeem_token_finished")) {
                hideProgressDialog();
                if (intent.hasExtra("error")) {
                    AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), intent.getStringExtra("error")));
                } else {
                    AppClass.showToast(getString(R.string.gift_redeemed));
                    closeDialog();
                }
                return;
            } else if (intent.getAction().equals("action_update_connection_state")) {
                if (AppClass.vpnController.getState() != VpnController.STATE_CONNECTED) {
                    getLicenseInformation();
                }
                return;
            }
            Statics.printIntentData(intent);
            // Only purchase updates carrying a status are handled; any other intent falls through
            // with no effect.
            if (intent.hasExtra("status")) {
                hideProgressDialog();
                purchaseStarted = false;
                // Status 0 is success: the stored last-check times are zeroed, an ACTION_UPDATE is
                // queued and the dialog closes.
                if (intent.getIntExtra("status", 1234) == 0) {
                    if (intent.hasExtra("data")) {
                        Preferences.setLong("last_google_purchase_check", 0);
                        Preferences.setLong("last_purchase_status_check", 0);
                    }
                    Preferences.setLong("last_app_info_update", 0);
                    Preferences.setLong("last_services_update", 0);
                    Preferences.setLong("last_region_update", 0);
                    AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                    AppClass.showToast(getString(R.string.purchase_success));


                    closeDialog();
                } else if (intent.getIntExtra("status", 1234) == 1) {
                    getLicenseInformation();
                } else {
                    if (intent.hasExtra("message")) {
                        AppLogger.log("Purchase debug message: " + intent.getStringExtra("message"));
                    }
                    if (intent.hasExtra("data")) {
                        AppLogger.log("Purchase data: " + intent.hasExtra("data"));
                    }
                    AppLogger.log(ErrorHelper.getBillingErrorCode(intent.getIntExtra("status", 1234)));
                    showError(ErrorHelper.getBillingErrorCode(intent.getIntExtra("status", 1234)));
                }
            }
        }
    };


    public GBillingDialog() {
    }

    public static GBillingDialog newInstance() {
        Bundle args = new Bundle();
        GBillingDialog fragment = new GBillingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    /**
     * Appends the more-payment-options row unless a row with that label already exists, then shows
     * the list and hides the progress dialog. The label check keeps repeated calls from adding
     * duplicate rows, such as the early call in getLicenseInformation followed by the one after
     * loading.
     */
    public final void addOtherPaymentMethodsAndContinue() {
        if (isNotAttached()) {
            return;
        }
        boolean hasOtherPayments = false;
        for (int i = 0; i < gBillingProducts.size(); i++) {
            if (gBillingProducts.get(i).name.equals(getString(R.string.more_payment_options))) {
                hasOtherPayments = true;
            }
        }
        if (!hasOtherPayments) {
            GBillingProduct gBillingProduct = new GBillingProduct(getString(R.string.more_payment_options), false, true);
            gBillingProducts.add(gBillingProduct);
        }
        if (gBillingProducts.size() == 0) {
            if (isNotAttached()) {
                return;
            }
            AppClass.showToast(getString(R.string.no_available_subscriptions));

            closeDialog();
        } else {
            // The container starts invisible in onCreateView and becomes visible only here.
            mainView.findViewById(R.id.billing_dialog_container).setVisibility(View.VISIBLE);
            gBillingProductAdapter.setgBillingProducts(gBillingProducts);
            hideProgressDialog();
        }
    }

    /**
     * Looks only at the first purchase and returns false if it isn't in the PURCHASED state or
     * isn't acknowledged yet. Otherwise it stores that purchase as activePurchase and returns
     * true. A null or empty list returns true without touching activePurchase. For example, a
     * pending first purchase gives false, so getPurchasedSubscriptions closes the dialog.
     */
    public final boolean checkPurchasedItems(List<Purchase> purchaseList) {
        if (purchaseList != null && purchaseList.size() > 0) {
            if (purchaseList.get(0).getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                return false;
            } else if (purchaseList.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchaseList.get(0).isAcknowledged()) {
                return false;
            }
            activePurchase = purchaseList.get(0);

        }
        return true;
    }

    /**
     * Hides the progress dialog first so it doesn't stay on screen after the dialog is dismissed.
     */
    public final void closeDialog() {
        hideProgressDialog();
        getDialog().dismiss();
    }

    /**
     * Loads subscription products and turns each monthly or yearly offer of every product into a
     * row; the listener is handed over inside a WeakReference, as getAvailableSubscriptionsWeak
     * takes it.
     */
    public final void getAvailablePurchases() {
        BillingController billingController = BillingController.getInstance(getContext());
        billingController.getAvailableSubscriptionsWeak(new WeakReference<>(new BillingController.PurchasesListener() {

            @Override
            public void onAvailablePurchases(List<ProductDetails> availablePurchases) {
                if (isNotAttached()) {
                    return;
                }
                String title = "";
                // Cleared here, so a reload replaces the offers rather than appending to them.
                gBillingProducts.clear();
                for (int i = 0; i < availablePurchases.size(); i++) {
                    // Products without subscription offers give null here and add no rows.
                    List<ProductDetails.SubscriptionOfferDetails> productQuotationDetails = availablePurchases.get(i).getSubscriptionOfferDetails();
                    if (productQuotationDetails != null) {
                        for (int j = 0; j < productQuotationDetails.size(); j++) {
                            // j is the offer's index in the product's offer list, so one product
                            // can yield several rows.
                            GBillingProduct product = new GBillingProduct(availablePurchases.get(i), j);
                            // Only monthly and yearly subscriptions are listed
                            if (product.getBillingPeriod().equals("P1M")) {
                                if (title.isEmpty()) {
                                    title = product.getName();
                                }
                                gBillingProducts.add(product);
                            } else if (product.getBillingPeriod().equals("P1Y")) {
                                if (title.isEmpty()) {
                                    title = product.getName();
                                }
                                gBillingProducts.add(product);
                            }
                        }
                    }
                }
                addOtherPaymentMethodsAndContinue();
            }

            @Override
            public void onError(int errorCode) {
                showError(ErrorHelper.getBillingErrorCode(errorCode));
                // Even on error, the more-payment-options row is added and the list shown, so the
                // user can still pay another way.
                addOtherPaymentMethodsAndContinue();
            }
        }));
    }

    /**
     * First step of the load chain. The early addOtherPaymentMethodsAndContinue call shows the
     * other-payments row at once and hides the progress dialog, which is why showProgressDialog
     * must follow it.
     */
    public final void getLicenseInformation() {
        addOtherPaymentMethodsAndContinue();
        showProgressDialog();
        AppClass.getLicensingUtil().checkLicense(new LicensingUtil.LicensingUtilCheckCallback() {
            @Override
            public void onLicenseResult(String privateUserId, String userId, String email, int responseCode) {
                if (isNotAttached()) {
                    return;
                }
                // 256: license check passed
                if (responseCode == 256) {
                    userLicenseId = privateUserId;
                    getPurchasedSubscriptions();
                } else {
                    showError(ErrorHelper.getLicensingErrorCode(responseCode));
                    addOtherPaymentMethodsAndContinue();
                }
            }
        });
    }

    /**
     * Second step: checks existing subscriptions before offering new ones.
     */
    public final void getPurchasedSubscriptions() {
        activePurchase = null;
        BillingController billingController = BillingController.getInstance(getContext());
        billingController.getPurchasedSubscriptionsWeak(new WeakReference<>(new BillingController.PurchaseListListener() {
            @Override
            public void onError(int errorCode) {
                // An error here only shows a message; the offers are not loaded afterwards.
                showError(ErrorHelper.getBillingErrorCode(errorCode));
            }

            @Override
            public void onPurchasesReceived(List<Purchase> purchaseList) {
                if (isNotAttached()) {
                    return;
                }
                // If checkPurchasedItems accepts the list, the offers are loaded; otherwise the
                // user is told a subscription is already active and the dialog closes.
                if (checkPurchasedItems(purchaseList)) {
                    getAvailablePurchases();
                } else {
                    AppClass.showToast(getString(R.string.already_have_active_subscription));

                    closeDialog();
                }
            }
        }));
    }

    /**
     * Does nothing when no progress dialog was created or it is already hidden.
     */
    public final void hideProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Returns true when the fragment has no context, activity or resources, or isn't visible.
     * requireContext throws IllegalStateException when detached, and that case is caught and
     * treated as no context. Callers return early on true, so results that arrive after the dialog
     * is closed are ignored.
     */
    public final boolean isNotAttached() {
        Context context;
        try {
            context = requireContext();
        } catch (IllegalStateException e) {
            context = null;
        }
        return context == null || getActivity() == null || getContext() == null || getResources() == null || !isVisible();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made once per fragment instance, before any view exists, and is reused by
        // each onCreateView.
        gBillingProductAdapter = new GBillingProductAdapter(itemClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_gbilling, null, false);

        RecyclerView recyclerView = mainView.findViewById(R.id.billing_list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(gBillingProductAdapter);
        // Hidden until addOtherPaymentMethodsAndContinue has filled the list.
        mainView.findViewById(R.id.billing_dialog_container).setVisibility(View.INVISIBLE);
        mainView.findViewById(R.id.close_button).setOnClickListener(view -> closeDialog());
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Closing by any route also removes the progress dialog.
        hideProgressDialog();
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts from an empty list, so stale rows aren't shown while reloading.
        gBillingProducts.clear();
        gBillingProductAdapter.setgBillingProducts(gBillingProducts);
        // A VPN that isn't idle must be disconnected before buying, unless the local ad dialog is
        // showing.
        if (AppClass.vpnController != null && AppClass.vpnController.getState() != VpnController.STATE_IDLE && !getDialogFactory().isLocalAdDialogShowing()) {
            showAlertAboutDisconnect();
        } else if (!purchaseStarted) {
            getLicenseInformation();
        } else {
            showProgressDialog();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // -1 is MATCH_PARENT, so the window fills the screen; the card inside gets its own width
        // below.
        getDialog().getWindow().setLayout(-1, -1);
        IntentFilter filter = new IntentFilter(BillingController.ACTION_PURCHASE_UPDATED);
        filter.addAction("redeem_token_in_progress");
        filter.addAction("redeem_token_finished");
        filter.addAction("action_update_connection_state");
        getActivity().registerReceiver(broadcastReceiver, filter);

        // Card width is the screen width minus 32 dp, capped at 500 dp. For example, on a
        // 1080-pixel screen where pxFromDp gives 96 and 1500, the card is min(984, 1500) = 984
        // pixels.
        mainView.findViewById(R.id.billing_dialog_container).getLayoutParams().width = (int) Math.min(width - Statics.pxFromDp(getActivity(), 32), Statics.pxFromDp(getActivity(), 500));
    }

    /**
     * The prompt can't be cancelled, so the user must choose. Continue shows progress and
     * disconnects the VPN, and the connection-state broadcast then starts loading; cancel closes
     * the dialog.
     */
    public final void showAlertAboutDisconnect() {
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(R.string.vpn_in_use);
        builder.setMessage(R.string.disconnect_before_purchasing);
        builder.setPositiveButton(R.string.continue_purchase, (dialogInterface, i) -> {
            showProgressDialog();
            AppClass.vpnController.disconnect();
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            closeDialog();
        });

        ad = builder.create();
        ad.show();
    }

    /**
     * Hides progress and shows a toast containing the code; nothing happens while the fragment is
     * detached or hidden.
     */
    public final void showError(String errorCode) {
        if (isNotAttached()) {
            return;
        }
        hideProgressDialog();
        // Error 215 is not shown to the user
        if (!errorCode.equals(String.valueOf(215))) {
            AppLogger.log("Gbilling errror " + errorCode);
            AppClass.showToast(String.format(getString(R.string.purchasing_error), String.valueOf(errorCode)));

        }
    }

    public final void showProgressDialog() {
        if (pd == null) {
            pd = new ProgressDialog(getContext());
        }
        pd.show();
    }



}
