/*
 * Inflates the documents_deal layout as this fragment's view and looks up its floating action
 * button, keeping the host's application context in a field. No click listener is attached to the
 * button here, so it does nothing yet.
 */
package com.tellanex.fractals.baseapp.Deal_Details;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanex.fractals.baseapp.R;

public class Documents_Deal extends Fragment {

    Context context;
    FloatingActionButton fab_DocsDeal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.documents_deal, container, false);

        context = this.getActivity().getApplicationContext();

        fab_DocsDeal = (FloatingActionButton) v.findViewById(R.id.fab_DocsDeal);

        return v;
    }
}
