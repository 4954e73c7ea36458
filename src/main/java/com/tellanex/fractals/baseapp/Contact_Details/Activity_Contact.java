/*
 * Fragment that inflates the collaborators_contact layout and looks up its floating action button.
 * No listener is attached to the button, and the fragment loads no data.
 */
package com.tellanex.fractals.baseapp.Contact_Details;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanex.fractals.baseapp.R;

public class Activity_Contact extends Fragment {

    FloatingActionButton fab_CollaboratorsCollaborator;
    Context context;

    public Activity_Contact() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.collaborators_contact, container, false);

        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached. The application context is stored rather than the activity.
        context = getActivity().getApplicationContext();
        fab_CollaboratorsCollaborator = (FloatingActionButton) view.findViewById(R.id.fab_CollaboratorsCollaborator);


        return view;
    }


}
