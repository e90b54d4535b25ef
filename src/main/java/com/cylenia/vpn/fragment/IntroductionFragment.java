/*
 * Runs a three-page introduction in a ViewPager2 and then hands over to the connection screen. The
 * page-change callback is the one place that updates currentStep together with the button and dot
 * indicators, so swipes, dot taps and the next button all stay in step through it. The next button
 * moves forward until the last page. There it calls showMainWindow, as the skip button does at any
 * time, which records that the introduction is done.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import com.cylenia.vpn.R;
import com.cylenia.vpn.adapters.IntroductionViePagerAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

public class IntroductionFragment extends AppFragment {
    public static final String TAG = Statics.dc("");
    public ViewPager2 viewPager;
    public View mainView = null;
    /**
     * Index of the shown page, from 0 to 2; set by nextStep and again by onPageSelected.
     */
    public int currentStep = 0;
    /**
     * Called for every page change, whatever caused it, and keeps currentStep and the indicators
     * matching the visible page.
     */
    public ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            currentStep = position;
            updateViewByStep();
        }
    };

    public IntroductionFragment() {
    }

    public static IntroductionFragment newInstance() {
        Bundle args = new Bundle();
        IntroductionFragment fragment = new IntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pages 0 and 1 advance one page, and page 2 finishes the introduction. For example, from page
     * 1, currentStep becomes 2 and the pager moves to the last page, whose callback switches the
     * button to the start-using label. Any other value does nothing.
     */
    public final void nextStep() {
        switch (currentStep) {
            case 0:
            case 1:
                currentStep++;
                viewPager.setCurrentItem(currentStep);
                break;
            case 2:
                showMainWindow();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_introduction, null, false);
        mainView.findViewById(R.id.introduction_skip_button).setOnClickListener(view -> showMainWindow());

        viewPager = mainView.findViewById(R.id.introduction_view_pager);
        viewPager.setAdapter(new IntroductionViePagerAdapter(this));
        viewPager.registerOnPageChangeCallback(onPageChangeCallback);

        // Dot taps only move the pager; the page-change callback then updates currentStep and the
        // indicators.
        mainView.findViewById(R.id.introduction_dot_1).setOnClickListener(view -> viewPager.setCurrentItem(0));
        mainView.findViewById(R.id.introduction_dot_2).setOnClickListener(view -> viewPager.setCurrentItem(1));
        mainView.findViewById(R.id.introduction_dot_3).setOnClickListener(view -> viewPager.setCurrentItem(2));

        mainView.findViewById(R.id.introduction_next_step_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the callback registered in onCreateView from the pager.
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
    }

    /**
     * Shared end of both the skip and the finish paths: pops this fragment off the back stack,
     * stores introduction_done as true, then shows the connection fragment in
     * R.id.fragment_container.
     */
    public final void showMainWindow() {
        getActivity().getSupportFragmentManager().popBackStack();
        Preferences.setBoolean("introduction_done", true);
        NavigationManager.showConnectionFragment((AppCompatActivity) getActivity(), R.id.fragment_container);
    }

    /**
     * Sets the next button's label and background and highlights the dot matching currentStep. The
     * last page swaps in the start-using label and the green background. Values outside 0 to 2
     * leave the view unchanged.
     */
    public final void updateViewByStep() {
        switch (currentStep) {
            case 0:
                ((AppCompatButton) mainView.findViewById(R.id.introduction_next_step_button)).setText(getString(R.string.next));
                mainView.findViewById(R.id.introduction_next_step_button).setBackgroundResource(R.drawable.default_button_selector);
                ((ImageView) mainView.findViewById(R.id.introduction_dot_1)).setImageResource(R.drawable.introduction_indicator_dot_selected);
                ((ImageView) mainView.findViewById(R.id.introduction_dot_2)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                ((ImageView) mainView.findViewById(R.id.introduction_dot_3)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);

                break;
            case 1:
                ((AppCompatButton) mainView.findViewById(R.id.introduction_next_step_button)).setText(getString(R.string.next));
                mainView.findViewById(R.id.introduction_next_step_button).setBackgroundResource(R.drawable.default_button_selector);

                ((ImageView) mainView.findViewById(R.id.introduction_dot_1)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                ((ImageView) mainView.findViewById(R.id.introduction_dot_2)).setImageResource(R.drawable.introduction_indicator_dot_selected);
                ((ImageView) mainView.findViewById(R.id.introduction_dot_3)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);

                break;
            case 2:
                ((AppCompatButton) mainView.findViewById(R.id.introduction_next_step_button)).setText(getString(R.string.start_using));
                mainView.findViewById(R.id.introduction_next_step_button).setBackgroundResource(R.drawable.green_button_selector);
                ((ImageView) mainView.findViewById(R.id.introduction_dot_1)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                ((ImageView) mainView.findViewById(R.id.introduction_dot_2)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                ((ImageView) mainView.findViewById(R.id.introduction_dot_3)).setImageResource(R.drawable.introduction_indicator_dot_selected);

                break;
            default:
                break;
        }

    }
}
