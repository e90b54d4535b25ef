/*
 * Shows a single captcha prompt whose image comes from a base64 file in app storage. The typed
 * answer is stored in preferences before a VPN connect starts. One instance is shared through
 * getInstance, which swaps in the caller's context each time, so all state lives in that instance.
 * getDialog either builds the dialog or, when one is already showing, only replaces its image. The
 * dismiss listener releases the bitmap and view references.
 */
package com.cylenia.vpn.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class CaptchaDialog {

    public CaptchaDialog(){}

    public final String TAG = this.getClass().getName();
    public AlertDialog alertDialog = null;
    public Context context;

    public Bitmap bitmap = null;

    public EditText captchaInput = null;

    /**
     * Slot indices 0 to 2, matching button1 to button3, for the send and close buttons. These
     * defaults hold only until setupButtons recomputes them.
     */
    public int okButton = 0;
    public int cancelButton = 1;

    public ImageView cpic = null;
    public View gettingDataTextView = null;

    /**
     * Holds MATCH_PARENT until getDialog replaces it with a pixel width. createBitmap scales the
     * image against this value.
     */
    public int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public final int maxDialogWidthDP = 400;
    public final int dialogPaddingDP = 20;
    /**
     * 400 dp less 20 dp of padding gives 380 dp, the widest the dialog content may be.
     */
    public int maxWidthMinusPadding = maxDialogWidthDP - dialogPaddingDP;

    public static class SingletonHelper{
        public static final CaptchaDialog INSTANCE = new CaptchaDialog();
    }

    public static CaptchaDialog getInstance(Context context){
        // The latest caller's context replaces the previous one, so later dialogs and string
        // lookups use it.
        SingletonHelper.INSTANCE.setContext(context);
        return SingletonHelper.INSTANCE;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public final void setupButtons(){

        long deviceId = 0;
        try {
            // The device id is parsed as hexadecimal. If parsing fails, deviceId stays 0 and the
            // day of month alone decides the layout.
            deviceId = Long.parseUnsignedLong(new DeviceIdProvider().getDeviceId(context), 16);
        }catch (Exception e){
            e.printStackTrace();
        }

        long number1 = deviceId;
        long number2 = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        long sum = Math.abs(number1 + number2);

        // Example: device id 0x1F (31) on day 5 gives sum 36, so send goes to slot 0 and close to
        // slot 1. On day 6 the sum is 37, giving slots 1 and 2. For a non-negative sum the two
        // results differ by one step modulo 3, so the buttons do not share a slot.
        this.okButton = (int)(sum % 3);
        this.cancelButton = (int)((sum + 1) % 3);

    }


    public final void submitCaptcha(){
        String captchaInputVal = "";
        if(this.captchaInput != null){
            captchaInputVal = this.captchaInput.getText().toString().trim();
        }

        // Empty or whitespace-only input marks the field with an error and returns. Preferences,
        // the connection and the dialog are left untouched.
        if(captchaInputVal.isEmpty()){
            if(this.captchaInput != null) {
                this.captchaInput.setError(this.context.getString(R.string.empty_text));
            }
            return;
        }else if(this.captchaInput != null) {
            this.captchaInput.setError(null);
        }

        // set input val and connect
        Preferences.setBoolean("captcha_ready", false);
        Preferences.setString("captcha_result", captchaInputVal);
        connect();

        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    public final void connect(){
        if(AppClass.vpnController == null){
            // The controller is created on demand and then checked again, because setup may still
            // leave it null; in that case no connect happens.
            MainActivity.setupVpnController(context);
        }
        if(AppClass.vpnController != null)
            AppClass.vpnController.connect();
    }

    public final void closeDialog(){
        if(AppClass.vpnController != null) {
            // Closing abandons the attempt. The VPN is disconnected and the stored answer and
            // ready flag are cleared, which hideDialog does not do.
            AppClass.vpnController.disconnect();
        }
        Preferences.setString("captcha_result", "");
        Preferences.setBoolean("captcha_ready", false);
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    public View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            submitCaptcha();
        }
    };

    public View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeDialog();
        }
    };


    public View.OnClickListener refreshClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // gettingDataTextView and cpic are set together in getDialog and cleared together on
            // dismiss, so checking one covers both.
            if (CaptchaDialog.this.gettingDataTextView != null) {
                CaptchaDialog.this.gettingDataTextView.setVisibility(View.VISIBLE);
                CaptchaDialog.this.cpic.setVisibility(View.INVISIBLE);
            }
            // This only queues the request. The visibility set above is reversed by getDialog's
            // branch for an already showing dialog.
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_CONNECT);
        }
    };


    public final Bitmap createBitmap(){
        try {
            String base64Image = getAssetContent();
            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);

            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            float width = decodedBitmap.getWidth();
            float pxFromDp = Statics.dpFromPx(context, (int) width);

            // percent compares 80% of the dialog width with the image width, both passed through
            // Statics.dpFromPx. Both image sides are scaled by it, so the aspect ratio is kept.
            float percent = (float) (Statics.dpFromPx(context, this.dialogWidth) * 0.8) / pxFromDp;
            this.bitmap = Bitmap.createScaledBitmap(decodedBitmap, (int)(decodedBitmap.getWidth()*percent), (int)(decodedBitmap.getHeight()*percent), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.bitmap;
    }

    public final String getAssetContent(){
        String str = "";
        try{
            InputStream inputStream = new FileInputStream(new File(Statics.getFilesDir(this.context),"cpic.data"));
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            str = new String(buffer);
        }catch (IOException ex){
            // On IOException the error is only printed and an empty string is returned.
            ex.printStackTrace();
        }
        return str;
    }

    public void getDialog(){
        // if alert dialog is active we need a new image
        if((alertDialog != null && alertDialog.isShowing()) ){
            if(this.cpic != null){
                this.gettingDataTextView.setVisibility(View.INVISIBLE);
                this.cpic.setVisibility(View.VISIBLE);
                this.cpic.setImageBitmap(createBitmap());
            }
            return;
        }

        setupButtons();
        LayoutInflater layoutInflater =LayoutInflater.from(this.context);
        View view = layoutInflater.inflate(R.layout.dialog_captcha, null);
        view.findViewById(R.id.refresh_captcha).setOnClickListener(this.refreshClick);

        // Takes the smaller of 380 dp in pixels and the screen width, so the dialog fits narrow
        // screens.
        dialogWidth = (int)Math.min(Statics.pxFromDp(context, maxWidthMinusPadding), context.getResources().getDisplayMetrics().widthPixels);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.findViewById(R.id.dialog_container).getLayoutParams();
        params.width = dialogWidth;

        this.captchaInput = view.findViewById(R.id.captcha_input);
        this.gettingDataTextView = view.findViewById(R.id.getting_data_text);
        this.cpic = view.findViewById(R.id.cpic);
        // dialogWidth must be set above before this call, because createBitmap scales against it.
        this.cpic.setImageBitmap(createBitmap());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.captchaAlertDialog);
        // Back and outside taps do nothing; the dialog ends only through its buttons or
        // hideDialog.
        builder.setCancelable( false);

        // Only the two chosen slots are made visible and wired. Focus moves from the input to
        // whichever slot holds send.
        switch (this.okButton){
            case 0:
                view.findViewById(R.id.button1).setVisibility(View.VISIBLE);
                ((Button) view.findViewById(R.id.button1)).setText(this.context.getString(R.string.send));
                view.findViewById(R.id.button1).setOnClickListener(positiveClickListener);
                view.findViewById(R.id.captcha_input).setNextFocusForwardId(R.id.button1);
                break;
            case 1:
                view.findViewById(R.id.button2).setVisibility(View.VISIBLE);
                ((Button) view.findViewById(R.id.button2)).setText(this.context.getString(R.string.send));
                view.findViewById(R.id.button2).setOnClickListener(positiveClickListener);
                view.findViewById(R.id.captcha_input).setNextFocusForwardId(R.id.button2);
                break;
            case 2:
                view.findViewById(R.id.button3).setVisibility(View.VISIBLE);
                ((Button) view.findViewById(R.id.button3)).setText(this.context.getString(R.string.send));
                view.findViewById(R.id.button3).setOnClickListener(positiveClickListener);
                view.findViewById(R.id.captcha_input).setNextFocusForwardId(R.id.button3);
                break;
        }

        switch (this.cancelButton){
            case 0:
                view.findViewById(R.id.button1).setVisibility(View.VISIBLE);
                ((Button) view.findViewById(R.id.button1)).setText(this.context.getString(R.string.close));
                view.findViewById(R.id.button1).setOnClickListener(negativeClickListener);
                break;
            case 1:
                view.findViewById(R.id.button2).setVisibility(View.VISIBLE);
                ((Button) view.findViewById(R.id.button2)).setText(this.context.getString(R.string.close));
                view.findViewById(R.id.button2).setOnClickListener(negativeClickListener);
                break;
            case 2:
                view.findViewById(R.id.button3).setVisibility(View.VISIBLE);
                ((Button) view.findViewById(R.id.button3)).setText(this.context.getString(R.string.close));
                view.findViewById(R.id.button3).setOnClickListener(negativeClickListener);
                break;
        }

        builder.setView(view);

        this.alertDialog = builder.create();
        this.alertDialog.setOnDismissListener(dialog -> {
            try {
                // Recycle errors, such as a null bitmap after a failed decode, are ignored so that
                // the references below are still cleared.
                this.bitmap.recycle();
            } catch (Exception e) {

            }
            this.bitmap = null;
            // With these cleared, refreshClick and getDialog's image branch skip the views of a
            // closed dialog.
            this.cpic = null;
            this.gettingDataTextView = null;
        });
        this.alertDialog.show();
    }

    public void hideDialog() {
        // Dismisses without disconnecting or clearing the stored answer, unlike closeDialog.
        if(this.alertDialog != null && this.alertDialog.isShowing()){
            this.alertDialog.dismiss();
        }
    }
}
