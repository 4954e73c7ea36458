/*
 * Lets the user pick a new location for the lead in Global.sel_id_choose on a Google map and save
 * its address. A place chosen from the Places autocomplete overlay or a long press adds a
 * draggable marker. That marker is reverse-geocoded into Global.updated_address, dragLat and
 * dragLong, and the address appears on a card. Dragging a marker geocodes it again, and tapping
 * the card or a marker opens a confirmation dialog. Proceeding writes address_fse on lead2,
 * replaces the lead's node in leadLatLang, records an activity entry and a dashboard entry, and
 * closes the screen once the lead2 write succeeds.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.support.GPSTracker;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Address_Update extends AppCompatActivity implements
        OnMapReadyCallback,
        PlaceSelectionListener,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {

    /**
     * Null until onMapReady runs. Every handler that uses it is registered on the map itself or
     * runs after a place is picked.
     */
    private GoogleMap mMap;
    /**
     * Matched in onActivityResult to recognise the autocomplete result.
     */
    private static final int REQUEST_SELECT_PLACE = 1000;
    ImageView ivSearch_AddressUpdate,ivClose_AddressUpdate;
    Context context;
    UtilHelper utilHelper=new UtilHelper();
    TextView tvAddress_MapAct;
    CardView cvAddress_MapAct;
    GPSTracker gpsTracker;
    Geocoder geocoder;
    /**
     * Position from the most recent call to either convert method. Both values are set before the
     * geocoder call, so they change even when no address is found. The confirmation handler saves
     * whatever they hold.
     */
    double dragLat,dragLong;
    FirebaseDatabase firebaseDatabase;
    /**
     * databaseReference points at the lead's lead2 node and databaseReference1 at its leadLatLang
     * node; both are bound once in onCreate.
     */
    DatabaseReference databaseReference,databaseReference1;
    SessionManager sessionManager;
    String user_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address__update);
        try {
            context = this;
            sessionManager=new SessionManager(this);

            firebaseDatabase=FirebaseDatabase.getInstance();
            databaseReference=firebaseDatabase.getReference("lead2").child(Global.sel_id_choose);
            databaseReference1=firebaseDatabase.getReference("leadLatLang").child(Global.sel_id_choose);
            // Obtain the SupportMapFragment and get notified when the map is ready to be used.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map_AddressUpdate);
            // The map arrives asynchronously; mMap is assigned later in onMapReady.
            mapFragment.getMapAsync(this);

            ivSearch_AddressUpdate=(ImageView)findViewById(R.id.ivSearch_AddressUpdate);
            ivClose_AddressUpdate=(ImageView)findViewById(R.id.ivClose_AddressUpdate);
            tvAddress_MapAct=(TextView)findViewById(R.id.tvAddress_MapAct);
            cvAddress_MapAct=(CardView)findViewById(R.id.cvAddress_MapAct);
            // The card stays hidden until a geocode returns at least one address, so it cannot be
            // tapped before Global.updated_address is filled here.
            cvAddress_MapAct.setVisibility(View.GONE);
            ivClose_AddressUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ivSearch_AddressUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        // Open the place search overlay.
                        Intent intent = new PlaceAutocomplete
                                .IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                .build(Address_Update.this);
                        // The chosen place comes back through onActivityResult under
                        // REQUEST_SELECT_PLACE.
                        startActivityForResult(intent, REQUEST_SELECT_PLACE);
                    } catch (GooglePlayServicesRepairableException
                            | GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                        utilHelper.Message(context,"Google Play Services is not available");

                    }

                }
            });
            // Tapping the card is one of two ways into the confirmation dialog; tapping a marker
            // is the other.
            cvAddress_MapAct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_Address();
                }
            });
        }catch (Exception e){

            utilHelper.Message(context,e.getMessage());

        }

    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Here the marker and map click listeners are registered.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try{

            mMap = googleMap;

            // No info window listener is registered here, so onInfoWindowClick is not wired to
            // this map.
            mMap.setOnMarkerDragListener(this);
            mMap.setOnMapLongClickListener(this);
            mMap.setOnMapClickListener(this);
            mMap.setOnMarkerClickListener(this);

        }catch (Exception e){

            utilHelper.Message(context,e.getMessage());

        }
    }
    @Override
    public void onPlaceSelected(Place place) {
        // Moves the camera onto the place, then animates the zoom to level 15, adds a draggable
        // marker and geocodes it. Each selection adds another marker, and earlier ones stay on the
        // map.
        try {
            LatLng latLng = place.getLatLng();
            float zoomLevel = 15;
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomLevel);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(zoom);
            mMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
            LatLongAddress_convert(latLng);
        }catch (Exception e){

            utilHelper.Message(context,e.getMessage());

        }
    }

    @Override
    public void onError(Status status) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only this request code is handled. A cancelled overlay matches neither branch and
            // changes nothing.
            if (requestCode == REQUEST_SELECT_PLACE) {
                if (resultCode == RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(this, data);
                    onPlaceSelected(place);
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(this, data);
                    onError(status);
                }
            }
        }catch (Exception e){

            utilHelper.Message(context,e.getMessage());

        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

        try {
            utilHelper.Message(context,"onMapLongClick");
            mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .draggable(true));
            LatLongAddress_convert(latLng);

        }catch (Exception e){

            utilHelper.Message(context,e.getMessage());

        }

    }

    @Override
    public void onInfoWindowClick(Marker marker) {


    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            MarkerAddress_convert(marker);
            selected_Address();
        }catch (Exception e){

            utilHelper.Message(context,e.getMessage());

        }
        return false;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

        try {

            MarkerAddress_convert(marker);

        }catch (Exception e){

            utilHelper.Message(context,e.getMessage());

        }


    }

    /**
     * Reverse-geocodes a marker's position, asking for at most one result. Each part goes through
     * "" + value, so a missing part shows as the text "null", e.g. "A, B, null, D, 123456".
     */
    private void MarkerAddress_convert(Marker marker) {
        try {
            gpsTracker=new GPSTracker(context);
            geocoder = new Geocoder(context, Locale.getDefault());
            LatLng dragPosition = marker.getPosition();
            dragLat=dragPosition.latitude;
            dragLong=dragPosition.longitude;
            // getFromLocation throws IOException when the geocoding service cannot be reached;
            // that is caught below and shown. An empty list leaves the card and the stored address
            // unchanged.
            List<Address> addresses =geocoder.getFromLocation(dragLat, dragLong, 1);
            if(addresses.size()!=0){
                String addres=""+addresses.get(0).getAddressLine(0);
                String city=""+addresses.get(0).getLocality();
                String state=""+addresses.get(0).getAdminArea();
                String country=""+addresses.get(0).getCountryName();
                String pincode=""+addresses.get(0).getPostalCode();

                Global.updated_address=addres+", "+city+", "+state+", "+country+", "+pincode;

                cvAddress_MapAct.setVisibility(View.VISIBLE);
                tvAddress_MapAct.setText(Global.updated_address);
            }
        }catch (IOException e){
            utilHelper.Message(context,e.getMessage());
        }
    }
    /**
     * Same conversion as MarkerAddress_convert, for a LatLng from a searched place or a long press
     * rather than a dragged marker.
     */
    private void LatLongAddress_convert(LatLng latLng) {
        try {
            gpsTracker=new GPSTracker(context);
            geocoder = new Geocoder(context, Locale.getDefault());
            LatLng dragPosition = latLng;
            dragLat=dragPosition.latitude;
            dragLong=dragPosition.longitude;
            List<Address> addresses =geocoder.getFromLocation(dragLat, dragLong, 1);
            if(addresses.size()!=0){
                String addres=""+addresses.get(0).getAddressLine(0);
                String city=""+addresses.get(0).getLocality();
                String state=""+addresses.get(0).getAdminArea();
                String country=""+addresses.get(0).getCountryName();
                String pincode=""+addresses.get(0).getPostalCode();

                Global.updated_address=addres+", "+city+", "+state+", "+country+", "+pincode;

                cvAddress_MapAct.setVisibility(View.VISIBLE);
                tvAddress_MapAct.setText(Global.updated_address);
            }
        }catch (IOException e){
            utilHelper.Message(context,e.getMessage());
        }
    }

    private void selected_Address() {
        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Confirmation");
            alert.setMessage("Are you sure to update this address");
            // Back presses and outside touches cannot dismiss the dialog; the user must choose
            // Proceed or No.
            alert.setCancelable(false);
            alert.setPositiveButton("Proceed", new
                    DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialog, int id) {
                            try {

                                HashMap<String,Object> hashMap=new HashMap<>();
                                hashMap.put("address_fse",Global.updated_address);
                                // Only this write has a completion listener. On error the message
                                // is shown and the screen stays open; on success it confirms and
                                // finishes. The writes below are issued right away without waiting
                                // for it.
                                databaseReference.updateChildren(hashMap, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference ref) {
                                        if (databaseError != null) {
                                            utilHelper.Message(context,databaseError.getMessage());
                                            return;
                                        }
                                        utilHelper.Message(context,"Address Updated Successfully");
                                        finish();
                                    }
                                });

                                // Read again at confirm time because it becomes the dse_code
                                // stored with the coordinates.
                                user_id=""+sessionManager.getUserID();
                                HashMap<String,Object> Map=new HashMap<>();
                                Map.put("Latitude",dragLat);
                                Map.put("Longtitude",dragLong);
                                Map.put("Id",Global.sel_id_choose);
                                Map.put("name",Global.sel_name_choose);
                                Map.put("dse_code",user_id);
                                // setValue replaces the whole leadLatLang node with these five
                                // children, unlike the partial update on lead2 above.
                                databaseReference1.setValue(Map);
                                Log.d("dragLat",""+dragLat);
                                Log.d("dragLong",""+dragLong);
                                Log.d("Global.sel_id",""+Global.sel_id);
                                Log.d(" Global.sel_name_choose",""+ Global.sel_name_choose);

                                String created = utilHelper.GetDateTime(5);
                                // 12-hour clock time, e.g. "02:05 PM", joined after a comma to the
                                // format-5 date in both entries.
                                DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                                Date datee = new Date();
                                String  sdf =String.valueOf(dateFormat.format(datee));

                                DatabaseReference activityReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                                activityReference.push();
                                DatabaseReference databaseReferences = activityReference.push();
                                // This key is reused below as the child key under Dashboard
                                // Activity, so the activity entry and the dashboard entry share
                                // one id.
                                String idd = databaseReferences.getKey();
                                String field="appointment";
                                String name=""+sessionManager.getUserName();
                                String   msg=name+" have updated the address for Mr. "+Global.sel_name_choose;
                                // Here the date and the time are passed together as one argument,
                                // while the dashboard entry also gets the date alone.
                                Activity_pojo activity_pojo = new Activity_pojo(idd,msg,field,created+","+sdf);
                                databaseReferences.setValue(activity_pojo);

                                firebaseDatabase = FirebaseDatabase.getInstance();
                                // child(idd) is used instead of push(), so the dashboard entry
                                // sits under the same key as the activity entry.
                                databaseReferences = firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(idd);
                                field="appointment";
                                String date=""+utilHelper.GetDateTime(5);
                                msg=name+" have updated the address for Mr. "+Global.sel_name_choose;
                                DashboardActivity_pojo dashboardActivity_pojo=new DashboardActivity_pojo(idd,msg,field,date,created+","+sdf);
                                databaseReferences.setValue(dashboardActivity_pojo);
                            }catch (Exception e){
                                utilHelper.Message(context,e.getMessage());
                            }

                        }
                    });
            alert.setNegativeButton("No", new
                    DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Dismissing leaves the marker, the card and Global.updated_address as
                            // they are, so the user can confirm again later.
                            dialog.dismiss();

                        }
                    });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }catch (Exception e){

            utilHelper.Message(context,e.getMessage());
        }


    }
}
