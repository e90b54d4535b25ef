package com.cylenia.vpn;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * AppClass as Robolectric hosts it in every test. Android creates the manifest's content providers
 * (the Firebase and Facebook init providers) before Application.onCreate; Robolectric creates them
 * only when first queried, so this creates them first, as the platform does.
 */
public class HostApp extends AppClass {

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onCreate() {
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers)
                Robolectric.setupContentProvider((Class) Class.forName(provider.name), provider.authority);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
