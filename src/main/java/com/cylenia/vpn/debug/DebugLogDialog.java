/*
 * Shows a list of log strings as one HTML page in a full-screen dialog fragment. Callers pass the
 * list to the constructor, onCreateView joins the entries into a WebView page, and onStart
 * stretches the dialog window across the screen.
 */
package com.cylenia.vpn.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DebugLogDialog extends DialogFragment {
    public final static String TAG = "DebugLogDialog";
    /**
     * Starts empty, so a dialog built through the no-argument constructor renders an empty page,
     * which is what happens when the fragment manager recreates it.
     */
    public List<String> logList = new ArrayList<>();

    public DebugLogDialog() {
        super();
    }

    public DebugLogDialog(List<String> logList) {
        super();
        this.logList = logList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(LinearLayout.VERTICAL);

        StringBuilder sb = new StringBuilder();
        WebView webView = new WebView(getContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Two line breaks follow each entry, so entries read as separate paragraphs; an empty list
        // gives an empty pre block.
        for(int i = 0; i < logList.size(); i++){
            sb.append(logList.get(i));
            sb.append("<br/><br/>");
        }
        String summary = "<pre style=\"white-space: normal;\">" + sb.toString() + "</pre>";
        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

        l.addView(webView);

        return l;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is resized in onStart because the dialog window exists by then.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
