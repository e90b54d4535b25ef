/*
 * Shows a set of social-media buttons. Each click passes an app-scheme URI and a web URL to
 * openSocialMedia, which opens the app URI when an installed activity can resolve it and otherwise
 * falls back to the web URL. The back button pops the host activity's fragment back stack, and a
 * failure to start either intent ends in a toast rather than a crash.
 */
package com.cylenia.vpn.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;

/**
 * This fragment provides with social media links of the company
 */
public class FollowUsFragment extends AppFragment {
    public static final String TAG = Statics.dc("");
    public View mainView;

    public static FollowUsFragment newInstance() {
        return new FollowUsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the fragment framework attaches the returned view to its
        // container.
        mainView = inflater.inflate(R.layout.fragment_follow_us, null, false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());

        mainView.findViewById(R.id.follow_us_facebook).setOnClickListener(view -> {
            openSocialMedia("fb://page/100000000000000", "https://www.facebook.com/100000000000000");
        });

        mainView.findViewById(R.id.follow_us_instagram).setOnClickListener(view -> {
            openSocialMedia("http://instagram.com/_u/examplecorp", "http://instagram.com/examplecorp");
        });

        mainView.findViewById(R.id.follow_us_twitter).setOnClickListener(view -> {
            openSocialMedia("twitter://user?screen_name=examplecorp", "https://twitter.com/examplecorp");
        });

        mainView.findViewById(R.id.follow_us_linked_in).setOnClickListener(view -> {
            openSocialMedia("linkedin://add/%@examplecorp", "https://www.linkedin.com/company/examplecorp/");
        });

        return mainView;
    }

    /**
     * The web URL is used only when resolveActivity finds no handler for appUri. For example, with
     * the network's app not installed, the custom scheme resolves to null and the https page is
     * opened instead.
     */
    public final void openSocialMedia(String appUri, String webUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
        try {
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUri));
                startActivity(intent);
            }
        } catch (Exception e) {
            AppClass.showToast(getString(R.string.no_application_found_to_open_website));
        }
    }
}
