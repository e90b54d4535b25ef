package com.cylenia.vpn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.cylenia.standin.ApiServerStandIn;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rnt.logginglib.LogSendWorker;

/** "Send logs" on the support screen: the stored log rows reach the log server (the stand-in's HTTPS link). */
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS on both ends (with Conscrypt first, the JDK's TLS classes fail to load)
public class SendLogsTest extends ServerTest {

    private SSLSocketFactory platformFactory;

    @After
    public void restoreTrust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(platformFactory);
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void sendLogDeliversTheStoredLogRows() throws Exception {
        platformFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ApiServerStandIn.sslContext().getSocketFactory()); // trust the stand-in's certificate
        // a WorkManager of this test's app: the one androidx.startup made stays bound to the JVM's first test app
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(AppClass.instance, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationManager.showAboutFragment(activity, R.id.fragment_container); // as Settings' About row opens it
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.settings_support).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.support_send_log).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the user leaves the support screen right after (the dialog hands on the click in a message, so this goes after it)
        new Handler(Looper.getMainLooper()).post(() -> activity.getSupportFragmentManager().popBackStackImmediate());
        assertTrue(waitFor(() -> activity.getString(R.string.log_sent).equals(ShadowToast.getTextOfLatestToast())));

        // the work Logger.sendLogs enqueued, started now instead of after its 10 s delay
        WorkManagerImpl.getInstance(activity).startWork(WorkManager.getInstance(activity).getWorkInfosByTag(LogSendWorker.WORK_TAG).get()
                .stream().filter(work -> work.getState() == WorkInfo.State.ENQUEUED).findFirst().get().getId().toString());
        assertTrue(waitFor(() -> !server.logReports.isEmpty()));
        JSONObject report = server.logReports.get(0);
        assertEquals(activity.getPackageName(), report.getString("app"));
        assertEquals(Preferences.getString("device_id"), report.getString("id"));
        // an inner log row of the start (ApiQueue's update request) went out with the three-day debug report
        assertTrue(report.getJSONArray("log").toString().contains("ApiQueue startRequest: ACTION_UPDATE start"));
    }
}
