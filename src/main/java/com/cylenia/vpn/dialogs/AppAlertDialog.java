/*
 * Subclasses the platform AlertDialog with pass-through constructors and adds a static helper that
 * shows a sample dialog.
 */
package com.cylenia.vpn.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class AppAlertDialog extends AlertDialog {
    public AppAlertDialog(Context context) {
        super(context);
    }

    public AppAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AppAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Shows a dialog with a fixed title and message and three buttons whose listeners do nothing,
     * so any button simply closes it.
     */
    public static void test(Context context) {
        AppAlertDialog appAlertDialog = new AppAlertDialog(context);
        appAlertDialog.setTitle("app dialog tile");
        appAlertDialog.setMessage("app dialog message");
        appAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "positive", (dialog, which) -> {});
        appAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "negative", (dialog, which) -> {});
        appAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "neutral", (dialog, which) -> {});
        appAlertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing to the platform behavior; only the superclass setup runs.
        super.onCreate(savedInstanceState);
    }


}
