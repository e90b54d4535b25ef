/*
 * Diagnoses the path to the API host. onStart runs TracerouteTool against the host of
 * Preferences.getApiLink, and resultListener passes the discovered hops to the adapter. When the
 * trace finishes or fails, ping cycles begin. Pings are queued as PointPing objects, with at most
 * MAX_PING_PROC_COUNT running at once. Each result is merged into the TraceroutePoint with the
 * same ttl, and the next queued ping is started. testStart tags every ping so stale results are
 * ignored, and testStop, set in onStop, halts further cycles.
 */
package com.cylenia.vpn.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.R;
import com.cylenia.vpn.adapters.NetworkTestAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.networktest.PingResult;
import com.cylenia.vpn.utils.networktest.PointPing;
import com.cylenia.vpn.utils.networktest.TraceroutePoint;
import com.cylenia.vpn.utils.networktest.TracerouteTool;

import java.util.ArrayList;
import java.util.List;

public class NetworkTestFragment extends AppFragment {

    public static final String TAG = Statics.dc("");

    public View mainView;
    public TracerouteTool tracerouteTool = null;
    /**
     * Hops from the latest traceroute callback. Ping results are accumulated into these same
     * objects by ttl.
     */
    public List<TraceroutePoint> traceroutePoints = new ArrayList<>();
    /**
     * Pings for the current cycle. The running ones sit at the head, and each finished ping is
     * removed.
     */
    public List<PointPing> pointPings = new ArrayList<>();
    public final int MAX_PING_PROC_COUNT = 5;
    public NetworkTestAdapter networkTestAdapter;
    /**
     * A stop is detected as testStop > testStart. For example, a stop at 1000 followed by a
     * restart at 2000 makes 1000 > 2000 false, so cycles run again.
     */
    public long testStart = 0, testStop = 0;
    /**
     * -1 means no cycle has started yet. The pre-increment in startPingCycle makes the first cycle
     * 0.
     */
    public volatile int pingCycle = -1;
    /**
     * Cycles 0 through 99 run; the pre-increment to 100 ends testing.
     */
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
        mainView = inflater.inflate(R.layout.fragment_network_test, null, false);
        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
        RecyclerView list = mainView.findViewById(R.id.network_test_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        list.setAdapter(networkTestAdapter);
        return mainView;
    }

    /**
     * Traces the route to the API server, then pings every hop that answered, cycle after cycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        testStart = System.currentTimeMillis();
        // Resetting the cycle count and queue on each start keeps an earlier visible period from
        // carrying over.
        pingCycle = -1;
        pointPings.clear();
        tracerouteTool = new TracerouteTool(resultListener);
        tracerouteTool.startTesting(Uri.parse(Preferences.getApiLink()).getHost());
    }

    @Override
    public void onStop() {
        super.onStop();
        testStop = System.currentTimeMillis();
        // After this, any ping still in flight reports to onPingResult, which drops it because
        // testStop now exceeds testStart.
        tracerouteTool.stopTesting();
    }

    public TracerouteTool.ResultListener resultListener = new TracerouteTool.ResultListener() {
        @Override
        public void onError(int errorCode) {
            AppLogger.log("Traceroute error: " + errorCode);
            // A trace error still goes on to ping whichever hops were collected.
            startPingCycle();
        }

        @Override
        public void onFinish() {
            startPingCycle();
        }

        @Override
        public void onResolvedIp(String resolvedIp) {
            ((TextView) mainView.findViewById(R.id.network_test_address)).setText(tracerouteTool.address + " (" + resolvedIp + ")");
        }

        @Override
        public void onStart() {
            ((TextView) mainView.findViewById(R.id.network_test_address)).setText(tracerouteTool.address);
        }

        @Override
        public void onTracePointResult(List<TraceroutePoint> points) {
            // The same point objects go to the adapter, so stats merged in onPingResult appear
            // after notifyDataSetChanged.
            traceroutePoints = points;
            networkTestAdapter.setTraceroutePoints(points);
        }
    };

    /**
     * Queues one ping per hop with an address and starts up to MAX_PING_PROC_COUNT of them.
     */
    public final void startPingCycle() {
        // On the first call, pingCycle goes from -1 to 0 and passes. Hops with an empty ip are
        // skipped because there is no address to ping.
        if (testStop > testStart || ++pingCycle >= MAX_PING_CYCLE_COUNT) return;
        for (TraceroutePoint point : traceroutePoints) {
            if (!point.ip.isEmpty()) {
                pointPings.add(new PointPing(point.ip, point.ttl, testStart, this::onPingResult));
            }
        }
        // With 8 hops queued, the pings at indices 0–4 start and the other 3 wait.
        for (int i = 0; i < pointPings.size() && i < MAX_PING_PROC_COUNT; i++) {
            pointPings.get(i).start();
        }
    }

    /**
     * Results of an earlier or stopped test are dropped. The started pings stay at the head of
     * pointPings, so the one at MAX_PING_PROC_COUNT - 1 is the next to start.
     */
    public final void onPingResult(int ttl, PingResult result, long startTime) {
        // startTime is the testStart value passed in when the ping was queued, so a ping from an
        // earlier start cannot match.
        if (startTime != testStart || testStop > testStart) return;
        for (TraceroutePoint point : traceroutePoints) {
            if (point.ttl == ttl) {
                point.addPingTimes(result.pingTimes);
                point.addSent(result.sent);
                point.addReceived(result.received);
                // Counts the results merged into this hop.
                point.pingCycle++;
            }
        }
        networkTestAdapter.notifyDataSetChanged();
        for (int i = 0; i < pointPings.size(); i++) {
            if (pointPings.get(i).ttl == ttl) pointPings.remove(i);
        }
        // Example: 8 queued, 5 running. When one finishes, 7 remain: the 4 still running are at
        // indices 0–3, and index 4 is the first waiting ping, so it starts. With fewer than 5
        // left, all remaining pings are already running. Once the queue is empty, the next cycle
        // begins.
        if (pointPings.size() >= MAX_PING_PROC_COUNT) {
            pointPings.get(MAX_PING_PROC_COUNT - 1).start();
        } else if (pointPings.isEmpty()) {
            startPingCycle();
        }
    }
}
