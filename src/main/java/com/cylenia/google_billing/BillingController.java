/*
 * Wraps the Play Billing client for a single subscription product. Each public request first calls
 * setupBillingClient to get a usable BillingClient. It then creates a BillingSetupController,
 * whose constructor starts connecting, and does the actual query or purchase launch in that
 * controller's onSuccess. Results and errors from billing callbacks are posted to the main looper,
 * and a listener held through a WeakReference is read again inside the posted task, so a caller
 * released in between is skipped. Purchase changes from the store reach the shared
 * purchasesUpdatedListener and are rebroadcast as an Intent limited to this package.
 */
package com.cylenia.google_billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class BillingController {
    /**
     * Set on the first getInstance call; later getInstance calls never replace it or its context.
     */
    public static BillingController instance = null;
    public final String TAG = this.getClass().getName();
    /**
     * Action of the purchase-update broadcast. It is decoded through S.dc once, when the class
     * initialises, so receivers must register for this constant rather than a literal.
     */
    public final static String ACTION_PURCHASE_UPDATED = S.dc("YWN0aW9uX3B1cmNoYXNlX3VwZGF0ZWQ=");
    public Context context;

    /**
     * Rebuilt by setupBillingClient. The onSuccess callbacks below read this field rather than the
     * client handed to BillingSetupController.
     */
    public BillingClient billingClient = null;

    /**
     * Not synchronized: a plain lazy init whose context argument is ignored on every call after
     * the first.
     */
    public static BillingController getInstance(Context context) {
        if(instance == null) {
            instance = new BillingController(context);
        }

        return instance;
    }

    /**
     * Public, so code may also build separate instances, each with its own client and context.
     */
    public BillingController(Context context) {
        this.context = context;
    }

    /**
     * Answer to getAvailableSubscriptionsWeak; onError gets either a BillingResponseCode or one of
     * BillingSetupController's connection error codes.
     */
    public interface PurchasesListener {
        void onAvailablePurchases (List<ProductDetails> productDetailsList);
        void onError(int errorId);
    }

    /**
     * Answer to getPurchasedSubscriptionsWeak, with the same two sources of error codes as
     * PurchasesListener.
     */
    public interface PurchaseListListener {
        void onPurchasesReceived(List<Purchase> skuDetailsList);
        void onError(int errorId);
    }

    /**
     * Answer to startPurchase; onPurchaseStarted only means the store screen opened, while the
     * purchase outcome later arrives through the ACTION_PURCHASE_UPDATED broadcast.
     */
    public interface PurchaseFlowStartListener {
        void onPurchaseStarted();
        void onError(int errorId);
    }

    /**
     * Flow: ensure a client, connect through a BillingSetupController, then call
     * queryProductDetailsAsync with getProductRequestList. The controller is never stored, because
     * building it is what starts the connection.
     */
    public void getAvailableSubscriptionsWeak(WeakReference<PurchasesListener> purchasesListener) {
        setupBillingClient();

        BillingSetupController billingSetupController = new BillingSetupController(
                billingClient,
                new BillingSetupController.BillingSetupListener() {
                    @Override
                    public void onSuccess() {
                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(getProductRequestList())
                                        .build();

                        // Runs only after setup reported success.
                        billingClient.queryProductDetailsAsync(
                                queryProductDetailsParams,
                                new ProductDetailsResponseListener() {
                                    @Override
                                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                        // On OK the list is handed over as returned, even when
                                        // empty; any other response code goes to onError.
                                        if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            if(purchasesListener != null) {
                                                // Posted to the main looper because the billing
                                                // callback may arrive on another thread; get() is
                                                // checked inside the task because the referent can
                                                // be cleared before it runs.
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    if(purchasesListener.get() != null) {
                                                        purchasesListener.get().onAvailablePurchases(productDetailsList);
                                                    }
                                                });
                                            }
                                        } else {
                                            if(purchasesListener != null) {
                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                if(purchasesListener.get() != null) {
                                                    purchasesListener.get().onError(billingResult.getResponseCode());
                                                }
                                            });
                                            }
                                        }

                                    }
                                }
                        );
                    }

                    @Override
                    public void onError(int errorId) {
                        // Setup failures, either BillingSetupController's own codes or a
                        // BillingResponseCode, reach the caller's onError on the main thread.
                        if(purchasesListener != null) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if(purchasesListener.get() != null) {
                                    purchasesListener.get().onError(errorId);
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Builds a one-entry request for a single SUBS product whose id is decoded through S.dc on
     * every call.
     */
    public final List<QueryProductDetailsParams.Product> getProductRequestList() {
        String SUBSCRIPTION_PRODUCT_ID = S.dc("dmlwX3N1YnNjcmlwdGlvbg==");

        List<QueryProductDetailsParams.Product> productsList = new LinkedList<>();
        productsList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SUBSCRIPTION_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

        return productsList;
    }

    /**
     * Lists the account's subscription purchases through queryPurchasesAsync, after the same setup
     * step as getAvailableSubscriptionsWeak.
     */
    public void getPurchasedSubscriptionsWeak(WeakReference<PurchaseListListener> purchaseListListener) {
        setupBillingClient();

        BillingSetupController billingSetupController = new BillingSetupController(
                billingClient,
                new BillingSetupController.BillingSetupListener() {
                    @Override
                    public void onSuccess() {
                        billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(
                                            @NonNull BillingResult billingResult,
                                            @NonNull List<Purchase> purchases) {
                                        // Unlike the product query, nothing is posted when the
                                        // listener is already gone when the response arrives;
                                        // get() is checked again inside each task because it may
                                        // be cleared before the post runs.
                                        if(purchaseListListener != null && purchaseListListener.get() != null) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    if(purchaseListListener.get() != null) {
                                                        purchaseListListener.get().onPurchasesReceived(purchases);
                                                    }
                                                });
                                            } else {
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    if(purchaseListListener.get() != null) {
                                                        purchaseListListener.get().onError(billingResult.getResponseCode());
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                        );
                    }

                    @Override
                    public void onError(int errorId) {
                        if(purchaseListListener != null) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if(purchaseListListener.get() != null) {
                                    purchaseListListener.get().onError(errorId);
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * A new client is built when none exists or when its state is anything but CONNECTED or
     * CONNECTING, such as DISCONNECTED or CLOSED, so an ended client is not reused. A connecting
     * client is kept so that BillingSetupController waits for it instead of starting a second
     * connection. Every client built here shares purchasesUpdatedListener and enables pending
     * purchases.
     */
    public final void setupBillingClient() {
        if(billingClient == null || (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED && billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTING)) {
            billingClient = BillingClient
                    .newBuilder(context)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
    }

    /**
     * Store callback for purchase changes, including those from flows opened by startPurchase; it
     * is attached to every client built by setupBillingClient.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // setPackage restricts delivery to receivers inside this app.
            Intent intent = new Intent(ACTION_PURCHASE_UPDATED).setPackage(context.getPackageName());
            intent.putExtra("status", billingResult.getResponseCode());
            intent.putExtra("message", billingResult.getDebugMessage());
            // Only the first purchase's JSON is attached; with a null or empty list, status and
            // message are still broadcast but no data extra is added.
            if(list != null && list.size() > 0) {
                intent.putExtra("data", list.get(0).getOriginalJson());
            }

            context.sendBroadcast(intent);
        }
    };

    /**
     * Opens the store purchase screen for productDetails with the given offer token, and tags the
     * purchase with userId and deviceId as account and profile ids.
     */
    public void startPurchase(
            Activity activity,
            ProductDetails productDetails,
            String subscriptionOfferToken,
            String currentSubscriptionToken,
            String userId,
            String deviceId,
            PurchaseFlowStartListener purchaseFlowStartListener)
    {
        setupBillingClient();

        BillingSetupController billingSetupController = new BillingSetupController(
                billingClient,
                new BillingSetupController.BillingSetupListener() {
                    @Override
                    public void onSuccess() {
                        // Set the parameters for the billing flow.
                        BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        // Offer Token is required for Subscription Flow
                                                        .setOfferToken(subscriptionOfferToken)
                                                        .build()
                                        )
                                )
                                .setObfuscatedAccountId(userId)
                                .setObfuscatedProfileId(deviceId);

                        // currentSubscriptionToken must not be null. An empty string starts a
                        // fresh purchase, and any other value is sent as the old purchase token
                        // with replacement mode 4.
                        if(!currentSubscriptionToken.isEmpty()) {
                            billingFlowParams.setSubscriptionUpdateParams(
                                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                            .setOldPurchaseToken(currentSubscriptionToken)
                                            .setReplaceProrationMode(4)
                                            .build()
                            );
                        }

                        // Launch the billing flow
                        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams.build());
                        // launchBillingFlow returns at once; OK only confirms that the screen was
                        // launched.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if(purchaseFlowStartListener != null) {
                                // This listener is held strongly, so it needs no get() check and
                                // stays referenced until the posted task runs.
                                new Handler(Looper.getMainLooper()).post(() -> purchaseFlowStartListener.onPurchaseStarted());
                            }
                        } else {
                            if(purchaseFlowStartListener != null) {
                                new Handler(Looper.getMainLooper()).post(() -> purchaseFlowStartListener.onError(billingResult.getResponseCode()));
                            }
                        }
                    }

                    @Override
                    public void onError(int errorId) {
                        // Connection failures are reported the same way as a failed launch,
                        // through onError on the main thread.
                        if(purchaseFlowStartListener != null) {
                            new Handler(Looper.getMainLooper()).post(() -> purchaseFlowStartListener.onError(errorId));
                        }
                    }
                }
        );
    }
}
