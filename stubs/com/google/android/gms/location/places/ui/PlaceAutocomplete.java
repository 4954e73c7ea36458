// Stand-in for com.google.android.gms.location.places.ui.PlaceAutocomplete (Google Places API): the intent opens
// PlacePickerActivity, where the place is typed in; the Places service is not rebuilt.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static class IntentBuilder {
        /**
         * Mode and bounds bias are ignored here; the Places library uses them for its full-screen
         * or overlay UI and to bias results.
         */
        public IntentBuilder(int mode) {
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        final String name = intent.getStringExtra(PlacePickerActivity.EXTRA_NAME);
        final String address = intent.getStringExtra(PlacePickerActivity.EXTRA_ADDRESS);
        final LatLng latLng = intent.hasExtra(PlacePickerActivity.EXTRA_LAT)
                ? new LatLng(intent.getDoubleExtra(PlacePickerActivity.EXTRA_LAT, 0),
                intent.getDoubleExtra(PlacePickerActivity.EXTRA_LNG, 0)) : null;
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public CharSequence getAttributions() {
                return null;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        // Always an error status, whatever the intent holds; the library reads the status carried
        // by the result intent.
        return new Status(CommonStatusCodes.ERROR, "No place was selected");
    }
}
