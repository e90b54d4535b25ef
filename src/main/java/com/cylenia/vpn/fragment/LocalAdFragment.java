/*
 * A fragment that has only a factory supplying an empty arguments bundle; all of its behavior
 * comes from AppFragment.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;

import com.cylenia.vpn.common.AppFragment;

public class LocalAdFragment extends AppFragment {

    public LocalAdFragment() {

    }

    public static LocalAdFragment newInstance() {
        Bundle args = new Bundle();

        LocalAdFragment fragment = new LocalAdFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
