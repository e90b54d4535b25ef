/*
 * Drives the profile, login, register, password, delete-account and token screens through clicks
 * on a real MainActivity talking to the local API server. openProfile builds the activity, walks
 * from Settings to Profile and waits until the app's API queue is empty, so each test starts from
 * a settled, signed-out profile screen. signIn then writes the session preferences and broadcasts
 * login_result. Tests check widget text, field errors, preferences, toasts, and, through sent, the
 * form values the server recorded.
 */
package com.cylenia.vpn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.Preferences;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Account jobs from Settings → Profile, against the API server stand-in. */
public class AccountTest extends ServerTest {

    /**
     * Kept beside activity so a test can drive the lifecycle of the same activity, for example
     * pause then resume.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity activity;

    @Before
    public void setUp() {
        // the stand-in's init answer cannot carry the tsv1 the app stores, so it is stored here: the app opens on its home screen
        Preferences.setLong("tsv1", 1);
    }

    /**
     * Runs queued main-looper work first, so a fragment swapped in by the last click is committed
     * before the container is read.
     */
    private Fragment screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The generic return lets callers assign the view to EditText, TextView or TextInputLayout
     * without a cast; a wrong type fails with ClassCastException where it is used.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the screen in the container after the click, so one expression can assert where a
     * click leads.
     */
    private Fragment click(int id) {
        view(id).performClick();
        return screen();
    }

    /**
     * Builds a fresh activity on each call; the two clicks go from the home screen to Settings and
     * then to the profile screen.
     */
    private Fragment openProfile() throws InterruptedException {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        click(R.id.settings_fragment_button);
        Fragment profile = click(R.id.settings_profile);
        // the profile's INFO update is answered first (read under hidden names, its AUTHENTICATED 0 clears any sid)
        assertTrue(waitFor(() -> AppClass.instance.apiQueue.queue.isEmpty()));
        return profile;
    }

    /** A LOGIN answer of the stand-in cannot carry a session, so the test stores what a successful one stores and sends the app's login_result. */
    private void signIn() {
        Preferences.setString("sid", "session-1");
        Preferences.setInt("info_profile_id", 42);
        Preferences.setString("username", "user@example.com");
        activity.sendBroadcast(new Intent("login_result").setPackage(activity.getPackageName()));
        // Called only to run the main looper, so the receivers' work is done before the caller
        // asserts; the returned fragment is ignored.
        screen();
    }

    /**
     * Matches any recorded request and any form field, so a value counts as sent once any request
     * carried it verbatim; each test types passwords that no other test uses.
     */
    private boolean sent(String value) {
        return server.requests.stream().anyMatch(request -> request.form().containsValue(value));
    }

    /**
     * String.valueOf turns a missing error into "null", so a comparison with an expected message
     * fails instead of throwing.
     */
    private static String error(TextInputLayout layout) {
        return String.valueOf(layout.getError());
    }

    /**
     * A toast can follow a network reply handled on a later looper pass, so the check is retried
     * through waitFor.
     */
    private static boolean toastSaid(String text) throws InterruptedException {
        return waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Presses "yes" in the confirmation dialog (button1 is the positive button of both AlertDialog kinds). */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void profileShowsStatusAndIdsAndTheRowsOfASignedInUser() throws InterruptedException {
        assertTrue(openProfile() instanceof ProfileSettings);
        assertEquals(activity.getString(R.string.not_active), ((TextView) view(R.id.vip_status_value)).getText().toString());
        // The shown application id must equal what a new DeviceIdProvider returns for the same
        // context.
        assertEquals(new DeviceIdProvider().getDeviceId(activity), ((TextView) view(R.id.profile_application_id)).getText().toString());
        assertEquals(activity.getString(R.string.sign_in), ((TextView) view(R.id.profile_sign_in_text)).getText().toString());
        assertEquals(View.GONE, view(R.id.profile_profile_id_container_wrap).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.register_wrap).getVisibility());
        assertEquals(View.GONE, view(R.id.redeem_token_wrap).getVisibility());

        signIn();
        assertTrue(toastSaid(activity.getString(R.string.sign_in_success)));
        assertEquals("42 (user@example.com)", ((TextView) view(R.id.profile_profile_id)).getText().toString());
        assertEquals(activity.getString(R.string.sign_out), ((TextView) view(R.id.profile_sign_in_text)).getText().toString());
        assertEquals(View.GONE, view(R.id.register_wrap).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.delete_account_wrap).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.redeem_token_wrap).getVisibility());
        assertEquals(activity.getString(R.string.change_password), ((TextView) view(R.id.edit_username_password_button_title)).getText().toString());
        click(R.id.profile_profile_id_container);
        // Tapping the id row copies only the numeric id, without the username in brackets.
        assertEquals("42", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void loginRefusesAShortPasswordAndShowsTheServersAnswer() throws InterruptedException {
        openProfile();
        LoginFragment login = (LoginFragment) click(R.id.profile_sign_in);
        screen.pause().resume(); // the user leaves the app and comes back: the answer is still taken once
        assertEquals(1, registrations("login_result", login.broadcastReceiver));
        ((EditText) view(R.id.username_input)).setText("user@example.com");
        ((EditText) view(R.id.password_input)).setText("short12");
        click(R.id.login_button);
        // "short12" has seven characters and is refused on the device; the sent check below shows
        // it never reached the server.
        assertEquals(activity.getString(R.string.password_too_short), error(view(R.id.password_input_layout)));

        ((EditText) view(R.id.password_input)).setText("login-password-1");
        click(R.id.login_button);
        // the stand-in's answer carries no even REPLYID, so sendLoginData ends in BAD_REPLY_ID: no session, the screen stays
        assertTrue(toastSaid("BAD_REPLY_ID"));
        assertTrue(sent("login-password-1"));
        assertFalse(sent("short12"));
        assertFalse(Preferences.isAuthorised());
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheServer() throws InterruptedException {
        openProfile();
        signIn();
        // The request count taken first lets the check below skip everything sent before the
        // sign-out.
        int before = server.requests.size();
        click(R.id.profile_sign_in);
        // Sign-out asks for confirmation in a dialog before it clears the session.
        confirm();
        assertTrue(toastSaid(activity.getString(R.string.sign_out_succes)));
        assertEquals("", Preferences.getString("sid"));
        // The sign-out goes out as a request of kind "single", not inside a batch.
        assertTrue(waitFor(() -> server.requests.stream().skip(before).anyMatch(request -> request.kind().equals("single"))));
    }

    @Test
    public void registerChecksTheFormLocally() throws InterruptedException {
        openProfile();
        assertTrue(click(R.id.register_button) instanceof RegisterFragment);
        ((EditText) view(R.id.email_input)).setText("not-an-email");
        // "not-an-email" has no @ and is refused with the email error; each later step fixes the
        // field refused before, so the next check is reached.
        click(R.id.register_button);
        assertEquals(activity.getString(R.string.enter_email_address), error(view(R.id.email_input_layout)));
        ((EditText) view(R.id.email_input)).setText("new@example.com");
        ((EditText) view(R.id.password_input)).setText("short12");
        click(R.id.register_button);
        assertEquals(activity.getString(R.string.password_too_short), error(view(R.id.password_input_layout)));
        ((EditText) view(R.id.password_input)).setText("register-pass-1");
        ((EditText) view(R.id.password_repeat_input)).setText("register-pass-2");
        click(R.id.register_button);
        assertEquals(activity.getString(R.string.passwords_do_not_match), error(view(R.id.password_repeat_input_layout)));
        // None of the three refused submits queued a register request.
        assertFalse(AppClass.instance.apiQueue.isRegisterQueued());
    }

    @Test
    public void registerSendsTheProfileThenLogsInWithIt() throws InterruptedException {
        openProfile();
        click(R.id.register_button);
        ((EditText) view(R.id.email_input)).setText("new@example.com");
        ((EditText) view(R.id.password_input)).setText("register-pass-1 ");
        ((EditText) view(R.id.password_repeat_input)).setText("register-pass-1 ");
        click(R.id.register_button);
        // REGISTER is accepted (its reply-id check applies only to AUTHENTICATED == 1); the LOGIN that follows ends in BAD_REPLY_ID
        assertTrue(toastSaid(activity.getString(R.string.profile_created)));
        assertTrue(toastSaid("BAD_REPLY_ID"));
        // both send the password without the space typed after it (only the strength check sends it as typed)
        assertEquals(2, server.requests.stream().filter(request -> request.form().containsValue("register-pass-1")).count());
        assertFalse(Preferences.isAuthorised());
        // The register screen closes after the profile is created, even though the login that
        // follows fails.
        assertFalse(screen() instanceof RegisterFragment);
    }

    @Test
    public void passwordStrengthIsCheckedWhileTyping() throws InterruptedException {
        openProfile();
        click(R.id.register_button);
        ((EditText) view(R.id.password_input)).setText("abc12");
        TextInputLayout layout = view(R.id.password_input_layout);
        // The short-password error shows while typing, with no button pressed.
        assertTrue(waitFor(() -> activity.getString(R.string.password_too_short).equals(error(layout))));
        ((EditText) view(R.id.password_input)).setText("typed-password-1");
        // hidden names: the reply's ERROR and the echoed PASSWORD share one key, so the error shown is the password
        assertTrue(waitFor(() -> "typed-password-1".equals(error(layout))));
        assertTrue(sent("typed-password-1"));
        // "abc12" never reaches the server, so the length check is made on the device before any
        // strength request.
        assertFalse(sent("abc12"));
    }

    @Test
    public void changePasswordIsSentAndConfirmed() throws InterruptedException {
        openProfile();
        signIn();
        // When signed in, the same RegisterFragment serves the password change, titled
        // change_password.
        assertTrue(click(R.id.edit_username_password_button) instanceof RegisterFragment);
        assertEquals(activity.getString(R.string.change_password), ((TextView) view(R.id.title_text)).getText().toString());
        ((EditText) view(R.id.password_input)).setText("changed-pass-1");
        ((EditText) view(R.id.password_repeat_input)).setText("changed-pass-1");
        click(R.id.register_button);
        assertTrue(toastSaid(activity.getString(R.string.password_changed)));
        assertTrue(sent("changed-pass-1"));
        assertFalse(screen() instanceof RegisterFragment);
    }

    @Test
    public void deleteAccountNeedsAPasswordAndAConfirmation() throws InterruptedException {
        openProfile();
        signIn();
        assertTrue(click(R.id.delete_account_button) instanceof DeleteAccountFragment);
        ((EditText) view(R.id.password_input)).setText("short12");
        click(R.id.delete_account_button);
        assertEquals(activity.getString(R.string.password_too_short), error(view(R.id.password_input_layout)));
        ((EditText) view(R.id.password_input)).setText("delete-pass-1");
        click(R.id.delete_account_button);
        // The deletion runs only after the confirmation; then sid, info_profile_id and username go
        // back to their empty defaults.
        confirm();
        assertTrue(toastSaid(activity.getString(R.string.account_deleted)));
        assertTrue(sent("delete-pass-1"));
        assertFalse(sent("short12"));
        assertEquals("", Preferences.getString("sid"));
        assertEquals(0, Preferences.getInt("info_profile_id"));
        assertEquals("", Preferences.getString("username"));
    }

    @Test
    public void redeemTokenTakesLettersAndDigitsFourPerFieldAndSpreadsAPaste() throws InterruptedException {
        openProfile();
        signIn();
        click(R.id.redeem_token_button);
        RedeemTokenDialog dialog = (RedeemTokenDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof RedeemTokenDialog).findFirst().get();
        EditText part1 = dialog.mainView.findViewById(R.id.redeem_tone_input_1);
        View redeem = dialog.mainView.findViewById(R.id.redeem_token_button);
        redeem.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // a tap on the fresh dialog
        redeem.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppClass.instance.apiQueue.hasQueueAction(8)); // neither waiting in the queue
        assertFalse(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "redeem_token_in_progress".equals(i.getAction()))); // nor sent
        // The hyphen is not a letter or digit, so the whole entry is dropped, not just the hyphen,
        // and the button stays disabled while the fields are incomplete.
        part1.setText("AB-C");
        assertEquals("", part1.getText().toString());
        assertFalse(dialog.mainView.findViewById(R.id.redeem_token_button).isEnabled());
        // Focus goes to the first field first, as when a user pastes into it.
        part1.requestFocus();
        // A 12-character paste fills four characters per field: ABCD stays in field 1, 1234 moves
        // to field 2 and EFGH to field 3.
        part1.setText("ABCD1234EFGH");
        assertEquals("ABCD", part1.getText().toString());
        assertEquals("1234", ((EditText) dialog.mainView.findViewById(R.id.redeem_tone_input_2)).getText().toString());
        assertEquals("EFGH", ((EditText) dialog.mainView.findViewById(R.id.redeem_tone_input_3)).getText().toString());
        // Three full fields of four characters enable the button.
        assertTrue(dialog.mainView.findViewById(R.id.redeem_token_button).isEnabled());

        dialog.mainView.findViewById(R.id.redeem_token_button).performClick();
        // the stand-in's answer carries no even REPLYID, so redeemToken ends in BAD_REPLY_ID, shown in the dialog
        TextView info = dialog.mainView.findViewById(R.id.token_info);
        assertTrue(waitFor(() -> "BAD_REPLY_ID".equals(info.getText().toString())));
        // The token is sent as one 12-character value, with no separators between the fields.
        assertTrue(sent("ABCD1234EFGH"));
    }
}
