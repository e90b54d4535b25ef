/*
 * Full-screen dialog that shows a mock of the per-app settings screen: a settings path label and
 * two sample app rows whose checkboxes cannot be clicked, the second one unchecked. The
 * open-settings button opens the allowed-apps screen through MainActivity.instance and then
 * dismisses the dialog; the close button only dismisses it. Each time the dialog starts it sets a
 * preference flag recording that the recommendation was shown, and it sizes the card to the
 * screen.
 */
package com.cylenia.vpn.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

public class PerAppSettingsRecommendationDialog extends AppDialogFragment {
    public static String TAG = Statics.dc("");
    /**
     * Set in onCreateView and read again in onStart to size the card, so onStart depends on
     * onCreateView having run.
     */
    public View mainView;

    public PerAppSettingsRecommendationDialog() {

    }

    /**
     * Takes no arguments, so the dialog has no state to restore from a bundle.
     */
    public static PerAppSettingsRecommendationDialog newInstance() {
        PerAppSettingsRecommendationDialog dialog = new PerAppSettingsRecommendationDialog();
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, layout params declared on the layout's root are not applied; onStart
        // sets the window and card sizes instead.
        mainView = inflater.inflate(R.layout.dialog_app_settings_recommendation, null, false);
        // Scales the sample to 80% on both axes so it reads as a preview inside the card.
        mainView.findViewById(R.id.app_settings_sample_container).setScaleX(0.8f);
        mainView.findViewById(R.id.app_settings_sample_container).setScaleY(0.8f);

        mainView.findViewById(R.id.close_button).setOnClickListener((v) -> {
            dismiss();
        });

        mainView.findViewById(R.id.open_settings_button).setOnClickListener((v) -> {
            // Opens the allowed-apps screen in the fragment_container of the activity held by
            // MainActivity.instance, then closes this dialog.
            NavigationManager.showAllowedAppsFragment(MainActivity.instance, R.id.fragment_container);
            dismiss();
        });

        String settingsText = getString(R.string.settings) + " → " + getString(R.string.per_app_settings);
        ((TextView) mainView.findViewById(R.id.app_settings_path)).setText(settingsText);
        ((TextView) mainView.findViewById(R.id.example_app_1).findViewById(R.id.allowed_app_title)).setText("Instagram");

        // The drawable is resolved with MainActivity.instance as its context, not with the
        // fragment's own context.
        Drawable drawable = AppCompatResources.getDrawable(MainActivity.instance, R.drawable.instagram_logo);

        ((AppCompatImageView) mainView.findViewById(R.id.example_app_1).findViewById(R.id.allowed_app_icon)).setImageDrawable(drawable);
        ((CheckBox) mainView.findViewById(R.id.example_app_1).findViewById(R.id.allowed_app_checkbox)).setClickable(false);

        ((TextView) mainView.findViewById(R.id.example_app_2).findViewById(R.id.allowed_app_title)).setText("Some other application");
        ((CheckBox) mainView.findViewById(R.id.example_app_2).findViewById(R.id.allowed_app_checkbox)).setChecked(false);
        ((AppCompatImageView) mainView.findViewById(R.id.example_app_2).findViewById(R.id.allowed_app_icon)).setImageDrawable(getResources().getDrawable(R.drawable.example_app_logo, getContext().getTheme()));
        ((CheckBox) mainView.findViewById(R.id.example_app_2).findViewById(R.id.allowed_app_checkbox)).setClickable(false);

        // On TV the two buttons are linked for D-pad focus, so up and down move between close and
        // open-settings.
        if (isTvDevice()) {
            mainView.findViewById(R.id.close_button).setNextFocusDownId(R.id.open_settings_button);
            mainView.findViewById(R.id.open_settings_button).setNextFocusUpId(R.id.close_button);
        }

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Written each time the dialog starts, so the flag is true once the dialog has been shown.
        Preferences.setBoolean("allowed_application_settings_recommendation_displayed", true);
        int width = getResources().getDisplayMetrics().widthPixels;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The card is as wide as the screen minus 32dp, capped at 500dp; for example, if 32dp is
        // 96px and 500dp is 1500px, a 1080px screen gives min(984, 1500) = 984px.
        mainView.findViewById(R.id.dialog_container).getLayoutParams().width = (int) Math.min(width - Statics.pxFromDp(getActivity(), 32f), Statics.pxFromDp(getActivity(), 500f));

    }
}
