/*
 * Lists the available languages in a vertical RecyclerView backed by a LanguageAdapter. The back
 * button pops this fragment off the back stack.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.adapters.LanguageAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;

public class LanguageSelectFragment extends AppFragment {

    public static final String TAG = Statics.dc("");
    public View mainView;
    public LanguageAdapter languageAdapter;

    public LanguageSelectFragment() {

    }

    public static LanguageSelectFragment newInstance() {
        Bundle args = new Bundle();

        LanguageSelectFragment fragment = new LanguageSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built in onCreate, not onCreateView, so the same instance is reattached
        // when the view is recreated from the back stack. The cast requires the host activity to
        // be a MainActivity.
        languageAdapter = new LanguageAdapter((MainActivity) getActivity());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_languages, container, false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });

        RecyclerView languageList = (RecyclerView) mainView.findViewById(R.id.languages_list);

        languageList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        languageList.setAdapter(languageAdapter);

        Statics.setStatusColor(getActivity(), R.color.gray_0, true);
        return mainView;
    }
}
