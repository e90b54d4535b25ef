/*
 * Detects whether Google Play services or Huawei Mobile Services are usable and opens this app's
 * store page. The Google path tries a market: link, then the web page, then shows a toast. The
 * Huawei path pins the market: intent to the Huawei app market when it resolves, and falls back to
 * a web link and then a toast when starting the activity throws.
 */
package com.cylenia.vpn.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;

import java.util.List;

public class AppProvidersUtil {

    public static boolean isGoogleServicesAvailable() {
        boolean googleSecurityProviderAvailable = false;
        try {
            // Uses the application instance as context; any exception is reported as not
            // available.
            googleSecurityProviderAvailable = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(AppClass.instance) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
        }
        return googleSecurityProviderAvailable;
    }

    public static boolean isHmsAvailable(Context context) {
        if (context == null) {
            return false;
        }

        // Treats the result code 0 as available; a null context returns false before the Huawei
        // API is touched.
        boolean huaweiSecurityProviderAvailable = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0;
        return huaweiSecurityProviderAvailable;
    }

    public static void openGooglePlayStore(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        String linkToPlayStore = "market://details?id=" + appPackageName;
        String linkToPlayStoreWebsite = "https://play.google.com/store/apps/details?id=" + appPackageName;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkToPlayStore));
        Intent intentWebsite = new Intent(Intent.ACTION_VIEW,
                Uri.parse(linkToPlayStoreWebsite));

        // resolveActivity returns null when no installed activity handles the URI, which moves on
        // to the next option.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else if (intentWebsite.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intentWebsite);
        } else {
            AppClass.showToast(context.getString(R.string.no_application_found_to_open_website));
        }
    }

    public static void openHuaweiAppGallery(Context context) {
        String linkToAppGallery = "https://appgallery.cloud.huawei.com/marketshare/app/" + "APPGALLERY_APP_ID";

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // Open the link in Huawei App Gallery if it is installed
        android.content.pm.PackageManager manager = context.getPackageManager();
        // Only entries from the Huawei app market package pin the component; if none match, the
        // intent stays generic and the system picks a handler.
        List<ResolveInfo> appList = manager.queryIntentActivities(myAppLinkToMarket, 0);
        for (ResolveInfo resolveInfo : appList) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (!packageName.equals("com.huawei.appmarket")) {
                continue;
            }

            // Starts the market in its own task and brings an existing instance of it forward.
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myAppLinkToMarket.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
        }

        // startActivity throws ActivityNotFoundException when nothing can handle the intent, which
        // triggers the web-link fallback and, failing that, the toast.
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (Exception e) {
            Uri webUri = Uri.parse(linkToAppGallery);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            try {
                context.startActivity(webIntent);
            } catch (Exception ex) {
                AppClass.showToast(context.getString(R.string.no_application_found_to_open_website));
            }
        }
    }
}
