/*
 * Inflates the report details layout. Each time its view is created, it also sets the shared
 * main-activity header held in Global: the title becomes "Report", the filter and search icons are
 * shown and the notification icon is hidden. Those Global views must already be assigned before
 * this fragment creates its view.
 */
package com.tellanex.fractals.baseapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanex.fractals.baseapp.support.Global;

public class ReportDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Global.tvTitle_MainActivity.setText("Report");
        Global.ivFilter_MainActivity.setVisibility(View.VISIBLE);
        Global.ivSearch_MainActivity.setVisibility(View.VISIBLE);
        Global.ivNotification_MainActivity.setVisibility(View.GONE);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_report_details, container, false);
    }
}
