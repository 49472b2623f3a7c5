package com.elvalio.revechatsdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvalio.revechatsdk.R;

/**
 * The chat window's first screen. Its "fragment_message" code says what to show: 1 online (it
 * connects), 2 no internet, 3 waiting in the queue ("queue_no"), 4 the connection dropped.
 */
public class MainFragment extends Fragment {

    public static final String FRAGMENT_MESSAGE = "fragment_message";
    private TextView statusView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.revechatsdk_fragment_main, container, false);
        statusView = view.findViewById(R.id.mainStatus);
        progressBar = view.findViewById(R.id.mainProgress);
        if (getArguments() != null) {
            onNewData(getArguments());
        }
        return view;
    }

    public void onNewData(Bundle bundle) {
        switch (bundle.getInt(FRAGMENT_MESSAGE)) {
            case 1:
                show(getString(R.string.revechatsdk_connecting), true);
                ChatApi.init(getActivity());
                break;
            case 2:
                show(getString(R.string.revechatsdk_no_internet), false);
                break;
            case 3:
                show(getString(R.string.revechatsdk_queue_position, bundle.getInt("queue_no")), true);
                break;
            case 4:
                show(getString(R.string.revechatsdk_connection_problem), true);
                break;
        }
    }

    private void show(String text, boolean busy) {
        if (statusView == null) return;
        statusView.setText(text);
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}
