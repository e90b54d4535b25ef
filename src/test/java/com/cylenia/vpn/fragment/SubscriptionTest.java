package com.cylenia.vpn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Buying a VIP subscription (J49, J50) and the purchase-driven licence sign-in (J41b, J5). The licence stand-in
 * always refuses (561) and there is no Play Store (BILLING_UNAVAILABLE); only these tests make a purchase paid.
 */
public class SubscriptionTest extends ServerTest {

    static final String PAID = "{\"orderId\":\"GPA.1\",\"productId\":\"vip_subscription\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}";
    MainActivity activity;
    /** LicensingUtil holds the screens' result callbacks weakly: a collection before the refusal is handed on would lose it, so the test holds them. */
    final List<LicensingUtil.LicensingUtilCheckCallback> callbacks = new ArrayList<>();

    @Before
    public void openApp() {
        AppClass.licensingUtil = new LicensingUtil(AppClass.instance) {
            @Override
            public synchronized void checkLicense(LicensingUtilCheckCallback callback) {
                callbacks.add(callback);
                super.checkLicense(callback);
            }
        };
        Preferences.setLong("tsv1", 1); // stored by the app after an agreed INIT, which the stand-in's answer cannot carry
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetBilling() throws IllegalAccessException {
        BillingController.instance = null;
        AppClass.licensingUtil = null;
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    String purchaseError(String code) {
        return String.format(activity.getString(R.string.purchasing_error), code);
    }

    GBillingDialog openDialog() throws InterruptedException {
        activity.getActivityCompositionRoot().getDialogFactory().showGBillingDialog();
        assertTrue(waitFor(() -> ShadowToast.showedToast(purchaseError("202")))); // the licence check refused (561)
        return (GBillingDialog) activity.getSupportFragmentManager().findFragmentByTag(GBillingDialog.TAG);
    }

    @Test
    public void subscriptionFromTheProfileShowsTheLicenceRefusalAndTheStoreAnswer() throws Exception {
        activity.findViewById(R.id.settings_fragment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Settings) screen()).mainView.findViewById(R.id.settings_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View subscription = ((ProfileSettings) screen()).mainView.findViewById(R.id.profile_subscription_status_container);
        assertTrue(waitFor(subscription::isClickable));
        subscription.performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast(purchaseError("202"))));
        GBillingDialog dialog = (GBillingDialog) activity.getSupportFragmentManager().findFragmentByTag(GBillingDialog.TAG);
        // without a licence the store's products are not asked for: only "more payment options" is offered
        assertEquals(1, ((RecyclerView) dialog.mainView.findViewById(R.id.billing_list)).getAdapter().getItemCount());
        // a subscription row needs the store's product list, so the choice is made as that row's click makes it
        dialog.itemClickListener.onPurchaseSelected(null, "", false, false);
        assertTrue(waitFor(() -> ShadowToast.showedToast(purchaseError("217")))); // the store: BILLING_UNAVAILABLE
    }

    @Test
    public void morePaymentOptionsOpensTheWebsite() throws Exception {
        RecyclerView list = openDialog().mainView.findViewById(R.id.billing_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the link itself is hidden (Statics.dc)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void purchaseWithNoUserIdAndNoDeviceIdReportsError229() throws Exception {
        GBillingDialog dialog = openDialog();
        // DeviceIdProvider never gives "" (it pads ANDROID_ID), so the app's provider is swapped for one without an id
        activity.getAppCompositionRoot().deviceIdProvider = new DeviceIdProvider(activity) {
            @Override
            public String getDeviceId() {
                return "";
            }
        };
        dialog.itemClickListener.onPurchaseSelected(null, "", false, false);
        assertTrue(waitFor(() -> ShadowToast.showedToast(purchaseError("229"))));
        assertNull(BillingController.instance); // the store is not asked
    }

    @Test
    public void storeAnswersReachTheOpenDialog() throws Exception {
        GBillingDialog dialog = openDialog();
        PurchasesUpdatedListener store = BillingController.getInstance(activity).purchasesUpdatedListener;
        store.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(7).build(), null);
        assertTrue(waitFor(() -> ShadowToast.showedToast(purchaseError("221")))); // ITEM_ALREADY_OWNED
        assertTrue(dialog.isAdded());
        Preferences.setLong("last_purchase_status_check", 5);
        store.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), List.of(new Purchase(PAID, "signature")));
        assertTrue(waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.purchase_success))));
        assertFalse(dialog.isAdded());
        assertEquals(0, Preferences.getLong("last_purchase_status_check"));
    }

    @Test
    public void paidPurchaseOnTheProfileSignsInThroughTheRefusedLicence() throws Exception {
        NavigationManager.showProfileSettingsFragment(activity, R.id.fragment_container);
        shadowOf(Looper.getMainLooper()).idle();
        ProfileSettings profile = (ProfileSettings) screen();
        profile.purchaseListListener.onPurchasesReceived(List.of(new Purchase("{\"purchaseState\":4,\"purchaseToken\":\"t\"}", "s")));
        assertEquals(activity.getString(R.string.payment_pending), ((TextView) profile.mainView.findViewById(R.id.profile_subscription_status_value)).getText().toString());
        assertFalse(profile.performedAutoLogin);
        profile.purchaseListListener.onPurchasesReceived(List.of(new Purchase(PAID, "signature")));
        assertTrue(waitFor(() -> Preferences.getInt("license_check_error") == 561 && AppClass.instance.apiQueue.queue.isEmpty()));
        assertTrue(Preferences.getLong("license_check_time") > 0);
        assertEquals("", Preferences.getString("license_data"));
        // without licence data the licence login is not sent
        assertTrue(server.requests.stream().noneMatch(request -> request.kind().equals("single")));
    }
}
