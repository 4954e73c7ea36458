// Stand-in for com.google.android.gms.location.places.Place (Google Places API); the Places service is not rebuilt.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    CharSequence getAttributions();

    LatLng getLatLng();
}
