/*
 * Shows one page of the introduction sequence. newInstance stores a page index in the arguments
 * bundle, onCreate reads it back into position, and onCreateView uses it to choose which step
 * image the shared layout shows. Because the index lives in the arguments, it is restored when the
 * framework recreates the fragment.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;

public class IntroductionPageFragment extends AppFragment {

    public View mainView;
    /**
     * Page index; only 0, 1 and 2 select an image. It stays 0 when the fragment has no arguments.
     */
    public int position = 0;

    public IntroductionPageFragment() {

    }

    public static IntroductionPageFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);

        IntroductionPageFragment fragment = new IntroductionPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_introduction_step, null, false);

        // For example, newInstance(1) stores 1, so the step 2 image is shown. Any value outside
        // 0–2 matches no case, and the image view keeps whatever the layout defines.
        switch (position) {
            case 0:
                ((ImageView) mainView.findViewById(R.id.introduction_step_image)).setImageResource(R.drawable.introduction_step1_image);
                break;
            case 1:
                ((ImageView) mainView.findViewById(R.id.introduction_step_image)).setImageResource(R.drawable.introduction_step2_image);
                break;
            case 2:
                ((ImageView) mainView.findViewById(R.id.introduction_step_image)).setImageResource(R.drawable.introduction_step3_image);
                break;
        }

        // The status bar color is set each time this page's view is created.
        Statics.setStatusColor(getActivity(), R.color.gray_0, true);
        return mainView;
    }
}
