// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps Android API); no map renderer
// is rebuilt.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_MAGENTA = 300.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
