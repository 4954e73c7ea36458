/*
 * Shows, on a Google map, the start points of the records stored under "testdrive-start", the
 * selected id and a date, plus a red circle at the device's GPS position. onCreate attaches
 * dayListener to today's node. Each snapshot refills MapList_Pojo, and the map is then cleared and
 * drawn again by setUpMap. Picking a date in the dialog moves dayListener to that date's node, and
 * onDestroy detaches it from whichever node it is on. Separately, onStart registers a listener
 * that toasts the connection state, and onStop removes it.
 */
package com.tellanex.fractals.baseapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.LocationTrace_pojo;
import com.tellanex.fractals.baseapp.support.GPSTracker;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class MapList extends BaseActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
    ImageView ivDate_MapList;
    TextView tvDate_MapList;
    private GoogleMap mMap;
    /**
     * Holds the circle from the latest drawMarkerWithCircle call; each redraw adds a new one after
     * mMap.clear() has removed the old.
     */
    private Circle mCircle;
    Context context;
    UtilHelper utilHelper = new UtilHelper();
    LatLng latLng;
    GPSTracker gps;
    FirebaseDatabase firebaseDatabase;
    /**
     * databaseReference is reassigned in onStart, so dayReference separately tracks the node
     * dayListener is attached to now, which is the one it must be detached from.
     */
    DatabaseReference databaseReference, dayReference;
    /**
     * One listener instance is reused for every date, so it can be removed from one node and added
     * to another.
     */
    ValueEventListener dayListener;
    SessionManager sessionManager;
    /**
     * Kept so onStop can detach it; set back to null once removed.
     */
    ValueEventListener mConnectedListener;
    /**
     * Only the first entry is used, as the title of every record marker.
     */
    String[] resturents = {"Work address", "Residental address"};
    double[] lattitude = {13.054349};
    double[] longitude = {80.252537};

    /**
     * Records from the latest snapshot: written by dayListener, read by setUpMap.
     */
    ArrayList<LocationTrace_pojo> MapList_Pojo = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_list_act);
        // Any exception during setup is printed, and the activity keeps whatever was set up before
        // it.
        try {
            context = MapList.this;
            // setUpMap reads the device position from this tracker on every redraw.
            gps = new GPSTracker(getApplicationContext());
            firebaseDatabase = FirebaseDatabase.getInstance();
            // The FSE's id (Global.maplist_sel_id) followed by the string from GetDateTime(2); a
            // picked date moves this listener to that date's children.
            databaseReference = firebaseDatabase.getReference().child("testdrive-start").child(Global.maplist_sel_id).child("" + utilHelper.GetDateTime(2));
            dayReference = databaseReference;

            tvDate_MapList = (TextView) findViewById(R.id.tvDate_MapList);
            ivDate_MapList = (ImageView) findViewById(R.id.ivDate_MapList);
            // The label starts with the same string that keys today's node, so the text matches
            // the data shown.
            tvDate_MapList.setText(""+utilHelper.GetDateTime(2));
            ivDate_MapList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar calendar = Calendar.getInstance();
                    // The picker opens on today's date; the chosen date comes back through
                    // onDateSet.
                    DatePickerDialog datePicker = DatePickerDialog.newInstance(MapList.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePicker.show(MapList.this.getFragmentManager(), "datePicker");
                }
            });
            // The listener fires once with the node's current data and again on every change, and
            // it is stored in dayListener inline so it can be moved or removed later.
            databaseReference.addValueEventListener(dayListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Clearing first makes each snapshot replace the list rather than add to it;
                    // an empty node leaves no markers.
                    MapList_Pojo.clear();
                    Log.d("dataSnapshotmappp", "" + dataSnapshot);
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        LocationTrace_pojo LocationTrace_pojo = ds.getValue(LocationTrace_pojo.class);
                        MapList_Pojo.add(LocationTrace_pojo);
                    }
                    MapList_Pojo.size();

                    // A map already set up is cleared and drawn again from this snapshot.
                    if (mMap != null) {
                        mMap.clear();
                        setUpMap();
                    }
                    // On the first snapshot mMap is still null, so this fetches the map and draws
                    // it; after that the branch above does the redraw and this call does nothing.
                    setUpMapIfNeeded();
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the map only once. If getMap returns null, nothing is drawn, and the next snapshot
     * tries again.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fsc_MapList))
                    .getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Draws the position circle and one magenta marker per record with valid coordinates, then
     * centres on the first of those. Callers must ensure mMap is non-null.
     */
    private void setUpMap() {
        // The my-location layer is enabled only when fine location is granted; the circle and
        // markers are drawn either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        try {
            double lat = gps.getLatitude();
            double lng = gps.getLongitude();

            LatLng latLng = new LatLng(lat, lng);
            // The circle is drawn even when the record list is empty.
            drawMarkerWithCircle(latLng);

            Log.i("LatLong", "Latitude:" + lat + "\nLongitude:" + lng);

            LatLng firstLatLng = null;
            for (int i = 0; i < MapList_Pojo.size(); i++) {
                // Values go through string concatenation so any stored type parses. A null or
                // non-numeric value throws NumberFormatException, and only that record is
                // skipped.
                double lat1, lang1;
                try {
                    lat1 = Double.parseDouble("" + MapList_Pojo.get(i).getLat_start());
                    lang1 = Double.parseDouble("" + MapList_Pojo.get(i).getLang_start());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    continue;
                }

                Log.d("latitude", "" + lat1);
                Log.d("longitude", "" + lang1);
                Log.d("MapList_Pojo", "" + MapList_Pojo.size());

                LatLng latLaw1 = new LatLng(lat1, lang1);
                if (firstLatLng == null) {
                    firstLatLng = latLaw1;
                }
                MarkerOptions marker1 = new MarkerOptions().position(latLaw1)
                        .title(resturents[0])
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                mMap.addMarker(marker1);
            }
            // The camera centres on the first record with valid coordinates only. With none it
            // stays where it is.
            if (firstLatLng != null) {
                CameraUpdate center = CameraUpdateFactory.newLatLng(firstLatLng);
                // Level 15 is street scale; the centre moves at once and the zoom is animated.
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                mMap.moveCamera(center);
                mMap.animateCamera(zoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A 50 m circle with a 5 px red outline and a fill whose alpha byte 0x44 makes it translucent.
     */
    private void drawMarkerWithCircle(LatLng position) {
        double radiusInMeters = 50;
        int strokeColor = 0xffff0000; //red outline
        int shadeColor = 0x44ff0000; //translucent red fill

        CircleOptions circleOptions = new CircleOptions().center(position).radius(radiusInMeters).fillColor(shadeColor).strokeColor(strokeColor).strokeWidth(5);
        mCircle = mMap.addCircle(circleOptions);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker handling (centring and the info window)
        // as well as the toast.
        utilHelper.Message(context, "Clicked");
        return false;
    }
    @Override
    public void onBackPressed() {
        finish();
        return;
    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String week, String month) {
        // monthOfYear is zero-based. 2 becomes 3 and is padded to "03", the day likewise, as
        // GetDateTime(2) writes them.
        int picked_month = monthOfYear+1;
        String new_month="";
        if(picked_month < 10){
            new_month = "0"+picked_month;
        }else {
            new_month = ""+picked_month;
        }

        // Built as year, month and day joined by hyphens; day 7, for example, becomes "07".
        String sel_from_date = ""+year+"-"+new_month+"-"+(dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);
        tvDate_MapList.setText(sel_from_date);
        // Detaching before attaching keeps a single node feeding the list. The re-added listener
        // fires at once with the new date's data, which redraws the map.
        dayReference.removeEventListener(dayListener);
        dayReference = firebaseDatabase.getReference().child("testdrive-start").child(Global.maplist_sel_id).child(sel_from_date);
        dayReference.addValueEventListener(dayListener);
    }
    @Override
    protected void onStart() {
        super.onStart();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference().child(Global.maplist_sel_id).child(""+utilHelper.GetDateTime(2));
        // ".info/connected" is the database client's own boolean connection flag; each change in
        // the connection state raises a toast.
        mConnectedListener = databaseReference.getRoot().getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean connected = (Boolean) dataSnapshot.getValue();
                if (connected) {
                    utilHelper.Message(context, "Connected to Firebase");
                } else {
                    utilHelper.Message(context, "Disconnected to Firebase");
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    @Override
    protected void onStop() {
        if (mConnectedListener != null) {
            // Setting the field to null afterwards makes any later onStop skip the removal.
            firebaseDatabase.getReference(".info/connected").removeEventListener(mConnectedListener);
            mConnectedListener = null;
        }
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Detaches from the currently selected date's node, not necessarily today's.
        if (dayReference != null && dayListener != null) {
            dayReference.removeEventListener(dayListener);
        }
        super.onDestroy();
    }
}
