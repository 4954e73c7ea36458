/*
 * Reads the last known position once, in the constructor, trying the GPS provider and then the
 * network one; it never requests a fresh fix. Latitude and longitude stay 0.0 when neither
 * provider has a location or access fails, so callers cannot tell that case from a real 0,0
 * reading.
 */
package com.tellanex.fractals.baseapp.support;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GPSTracker {

    Context _context;
    double latitude = 0.0, longitude = 0.0;

    public GPSTracker(Context context) {
        this._context = context;
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            location = null;
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        // Location.distanceBetween yields metres, so 2500 m returns 2.5 km.
        return results[0] / 1000.0;
    }
}
