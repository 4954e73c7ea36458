// Stand-in for the Google Places autocomplete screen: the user types a place name, address and optional lat/lng;
// the Places service is not rebuilt.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlacePickerActivity extends Activity {
    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";
    static final String EXTRA_LAT = "place_lat";
    static final String EXTRA_LNG = "place_lng";

    private EditText etName, etAddress, etLat, etLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText("Search a place");
        title.setTextSize(20);
        layout.addView(title);
        etName = addField(layout, "Place name", InputType.TYPE_CLASS_TEXT);
        etAddress = addField(layout, "Address", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        etLat = addField(layout, "Latitude (optional)", number);
        etLng = addField(layout, "Longitude (optional)", number);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPlace();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText addField(LinearLayout layout, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        layout.addView(editText);
        return editText;
    }

    private void returnPlace() {
        Intent data = new Intent();
        data.putExtra(EXTRA_NAME, etName.getText().toString().trim());
        data.putExtra(EXTRA_ADDRESS, etAddress.getText().toString().trim());
        // Both coordinates must parse or neither is stored; getPlace then gives a null LatLng,
        // which real Places results never have.
        try {
            double lat = Double.parseDouble(etLat.getText().toString().trim());
            double lng = Double.parseDouble(etLng.getText().toString().trim());
            data.putExtra(EXTRA_LAT, lat);
            data.putExtra(EXTRA_LNG, lng);
        } catch (NumberFormatException e) {
            // no position given
        }
        // RESULT_OK is sent even with blank fields, so unlike a real selection the place may have
        // an empty name and address.
        setResult(RESULT_OK, data);
        finish();
    }
}
