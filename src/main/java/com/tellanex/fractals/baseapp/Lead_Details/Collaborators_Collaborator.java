/*
 * Fragment that only inflates the collaborators_collaborator layout and looks up its floating
 * action button; it attaches no click handler and loads no data.
 */
package com.tellanex.fractals.baseapp.Lead_Details;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanex.fractals.baseapp.R;

public class Collaborators_Collaborator extends Fragment {
FloatingActionButton fab_CollaboratorsCollaborator;
    Context context;
    public Collaborators_Collaborator() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater
                .inflate(R.layout.collaborators_collaborator, container, false);
        // Requires the fragment to be attached, since getActivity() must be non-null here.
        context = getActivity().getApplicationContext();
        fab_CollaboratorsCollaborator = (FloatingActionButton) view.findViewById(R.id.fab_CollaboratorsCollaborator);





        return view;
    }
}
