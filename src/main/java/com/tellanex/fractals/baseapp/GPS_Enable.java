package com.tellanex.fractals.baseapp;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.tellanex.fractals.baseapp.support.Global;

/**
 * Asks the user to turn location on. Once a location provider is on, Global.Gps_Enabled becomes 1
 * and the screen finishes, so the caller's onActivityResult can read the place.
 */
public class GPS_Enable extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("Turn on location");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        setContentView(button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Global.Gps_Enabled = 1;
            setResult(RESULT_OK);
            finish();
        }
    }
}
