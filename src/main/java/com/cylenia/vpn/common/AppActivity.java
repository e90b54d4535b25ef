/*
 * Base activity that wires each screen to the dependency roots. onCreate takes the
 * application-wide root from the application object and builds a fresh activity-level root around
 * this activity. The getters then forward to one of the two roots.
 */
package com.cylenia.vpn.common;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.AlertDialogUtil;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class AppActivity extends AppCompatActivity {

    public ActivityCompositionRoot activityCompositionRoot;
    public AppCompositionRoot appCompositionRoot;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The cast assumes the running Application is an AppClass. Both root fields stay null
        // until this runs, so the getters below must not be called before onCreate.
        AppClass application = (AppClass) getApplication();
        this.appCompositionRoot = application.getAppCompositionRoot();
        this.activityCompositionRoot = new ActivityCompositionRoot(this, this.appCompositionRoot);
    }

    public ActivityCompositionRoot getActivityCompositionRoot() {

        return this.activityCompositionRoot;
    }

    public AppCompositionRoot getAppCompositionRoot() {

        return this.appCompositionRoot;
    }

    public DeviceInfo getDeviceInfo() {

        return this.activityCompositionRoot.getDeviceInfo();
    }

    public AlertDialogUtil getAlertDialogUtil() {

        return this.activityCompositionRoot.getAlertDialogUtil();
    }

    public DialogFactory getDialogFactory() {

        return this.activityCompositionRoot.getDialogFactory();
    }

    public ApiPreferences getApiPreferences() {

        return this.appCompositionRoot.getApiPreferences();
    }
}
