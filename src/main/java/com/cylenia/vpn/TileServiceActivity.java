/*
 * Connects the VPN without showing UI: it creates the shared controller if needed, connects if
 * creation succeeded, then finishes immediately.
 */
package com.cylenia.vpn;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class TileServiceActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppClass.vpnController == null)
            MainActivity.setupVpnController(this);

        if (AppClass.vpnController != null)
            AppClass.vpnController.connect();
        finish();
    }
}
