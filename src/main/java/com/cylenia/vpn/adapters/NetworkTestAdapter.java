/*
 * Renders traceroute hops as table rows with per-hop ping statistics. The whole hop list is
 * replaced through setTraceroutePoints, which redraws every row. Each bind reads one
 * TraceroutePoint and writes its label and seven figures into that row's text views.
 */
package com.cylenia.vpn.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.R;
import com.cylenia.vpn.utils.networktest.TraceroutePoint;

import java.util.ArrayList;
import java.util.List;

public class NetworkTestAdapter extends RecyclerView.Adapter<NetworkTestAdapter.TracePoint> {
    /**
     * Starts empty, so getItemCount is 0 until results arrive; setTraceroutePoints replaces it
     * rather than copying into it.
     */
    public List<TraceroutePoint> traceroutePoints = new ArrayList<>();

    @Override
    public int getItemCount() {
        return traceroutePoints.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TracePoint holder, int position) {
        StringBuilder builder = new StringBuilder();
        // Hop numbers are 1-based, so position 0 shows "1. ".
        builder.append((position + 1) + ". ");
        // When the point's name is empty, its result text is shown instead; for example, hop 3
        // with an empty name shows "3. " followed by that result.
        if (!traceroutePoints.get(position).getName().isEmpty()) {
            builder.append(traceroutePoints.get(position).getName());
        } else {
            builder.append(traceroutePoints.get(position).result);
        }

        holder.name.setText(builder.toString());

        // Width 4 right-aligns short values, so a ping cycle of 7 becomes "   7"; longer values
        // are printed in full, not cut.
        holder.sent.setText(String.format("%4d", traceroutePoints.get(position).getPingCycle()));
        holder.loss.setText(String.format("%4s", traceroutePoints.get(position).getLoss()));
        // Times are shown with two decimals in the default locale; for example, 3.14159 prints as
        // "3.14", which already fills the width of 4.
        holder.min.setText(String.format("%4.2f", traceroutePoints.get(position).min));
        holder.avg.setText(String.format("%4.2f", traceroutePoints.get(position).avg));
        holder.max.setText(String.format("%4.2f", traceroutePoints.get(position).max));
        holder.stddev.setText(String.format("%4.2f", traceroutePoints.get(position).stdDev));
        holder.last.setText(String.format("%4.2f", traceroutePoints.get(position).getLastTime()));
    }

    @NonNull
    @Override
    public TracePoint onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TracePoint(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trace_point, parent, false));
    }

    public void setTraceroutePoints(List<TraceroutePoint> traceroutePoints) {
        // Keeps the caller's list itself, so later changes the caller makes show up on the next
        // bind. notifyDataSetChanged redraws every row because no finer change is reported.
        this.traceroutePoints = traceroutePoints;
        this.notifyDataSetChanged();
    }

    public static class TracePoint extends RecyclerView.ViewHolder {

        public View root;
        public TextView name;
        public TextView sent;
        public TextView loss;
        public TextView min;
        public TextView avg;
        public TextView max;
        public TextView stddev;
        public TextView last;

        public TracePoint(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            name = itemView.findViewById(R.id.point_name);
            sent = itemView.findViewById(R.id.sent);
            loss = itemView.findViewById(R.id.loss);
            min = itemView.findViewById(R.id.min);
            avg = itemView.findViewById(R.id.avg);
            max = itemView.findViewById(R.id.max);
            stddev = itemView.findViewById(R.id.stddev);
            last = itemView.findViewById(R.id.last);
        }
    }
}
