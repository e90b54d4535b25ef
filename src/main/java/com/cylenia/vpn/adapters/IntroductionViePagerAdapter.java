package com.cylenia.vpn.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.cylenia.vpn.fragment.IntroductionPageFragment;

/**
 * Pages through three introduction screens in a `ViewPager2`. Each page is created by
 * `IntroductionPageFragment.newInstance` with its position 0 to 2. The three constructors match
 * the hosts that `FragmentStateAdapter` supports.
 */
public class IntroductionViePagerAdapter extends FragmentStateAdapter {

    public IntroductionViePagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public IntroductionViePagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public IntroductionViePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return IntroductionPageFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        // Changing this fixed count requires `IntroductionPageFragment.newInstance` to handle the
        // new positions.
        return 3;
    }
}
