/*
 * Inflates people_contact_fragment into the container without attaching it and returns that view,
 * with nothing bound or loaded.
 */
package com.tellanex.fractals.baseapp.Contact_Details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanex.fractals.baseapp.R;

public class People_Contact extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.people_contact_fragment, container,false);

        return view;
    }
}
