/*
 * An activity that only sets the activity_team_lead_deatils_fragment layout as its content and
 * adds no logic of its own.
 */
package com.tellanex.fractals.baseapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TeamLeadDeatilsFragment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_lead_deatils_fragment);
    }
}
