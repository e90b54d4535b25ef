package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.adapters.NetworkTestAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.networktest.PointPing;
import com.cylenia.vpn.utils.networktest.TraceroutePoint;
import com.cylenia.vpn.utils.networktest.TracerouteTool;

import java.util.ArrayList;
import java.util.List;

public class NetworkTestFragment extends AppFragment {

    public static final String TAG = Statics.dc("");

    public View mainView;
    public TracerouteTool tracerouteTool = null;
    public List<TraceroutePoint> traceroutePoints = new ArrayList<>();
    public List<PointPing> pointPings = new ArrayList<>();
    public final int MAX_PING_PROC_COUNT = 5;
    public NetworkTestAdapter networkTestAdapter;
    public long testStart = 0, testStop = 0;
    public volatile int pingCycle = -1;
    public final int MAX_PING_CYCLE_COUNT = 100;

    public NetworkTestFragment() {

    }

    public static NetworkTestFragment newInstance() {
        return new NetworkTestFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkTestAdapter = new NetworkTestAdapter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mainView;
    }
}
