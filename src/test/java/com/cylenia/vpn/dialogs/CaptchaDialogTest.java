package com.cylenia.vpn.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

/** Captcha challenge: an empty answer is refused, a filled one is stored for the connect that follows. */
public class CaptchaDialogTest extends ServerTest {

    @After
    public void closeCaptcha() {
        CaptchaDialog.SingletonHelper.INSTANCE.alertDialog = null;
    }

    @Test
    public void emptyAnswerIsRefusedAndAFilledOneGoesWithTheNextConnect() throws Exception {
        // A connect answer with CONNECT.VERIFY sets captcha_ready (and the app shows the dialog on start); the
        // stand-in's cannot (hidden names). The services list lets the connect pick a protocol.
        Preferences.setString("services_list", server.data.getJSONArray("services").toString());
        Preferences.setLong("tsv1", System.currentTimeMillis());
        Preferences.setBoolean("captcha_ready", true);
        ShadowVpnService.setPrepareResult(null); // the VPN permission was granted at the connect that asked for the captcha
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        CaptchaDialog captcha = CaptchaDialog.getInstance(activity);
        Button send = null;
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3}) {
            Button button = dialog.findViewById(id);
            if (button.getText().toString().equals(activity.getString(R.string.send))) send = button;
        }

        send.performClick();
        assertEquals(activity.getString(R.string.empty_text), captcha.captchaInput.getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals("", Preferences.getString("captcha_result"));

        captcha.captchaInput.setText("x7kq");
        send.performClick();
        assertFalse(dialog.isShowing());
        // the connect batch holds two actions (PUBLICIP, CONNECT); the update batch before it holds more
        assertTrue(waitFor(() -> server.requests.stream().anyMatch(r -> r.form().containsKey("[1]") && !r.form().containsKey("[2]"))));
        // getConfigFromServer puts this preference under RequestParams.VERIFY (its wire name is hidden)
        assertEquals("x7kq", Preferences.getString("captcha_result"));
        assertFalse(Preferences.getBoolean("captcha_ready"));
    }
}
