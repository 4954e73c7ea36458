/*
 * Shows a Google map inside the lead details screen with the device's current position ringed by a
 * 5 km circle, a fixed work-address marker, and markers for leads stored under the Firebase
 * "leadLatLang" node. The session level decides which leads appear: Level2 users see leads whose
 * dse_code equals their own user id. Level1 users first read their team from "team_lead_mapping"
 * and then watch the leads of each member id. Map setup and listener attachment run from both
 * onCreateView and onResume, and each is guarded against running twice; onDestroyView detaches
 * every listener.
 */
package com.tellanex.fractals.baseapp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.support.GPSTracker;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.QueryListeners;
import com.tellanex.fractals.baseapp.support.SessionManager;

import java.util.ArrayList;

public class MapFragment extends LeadDetailsFragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {
    /**
     * Parallel arrays read at the same index: the name, latitude and longitude of each fixed
     * marker. setUpMap draws index 0 only.
     */
    String[] resturents = {"Work address"};
    double lattitude[] = {13.054349};
    double longitude[] = {80.252537};

    /**
     * Stays null until the child map fragment returns a map, and the data callbacks check it
     * before adding markers.
     */
    private GoogleMap mMap;
    private Circle mCircle;

    String user_id = "", level = "";
    ArrayList<String> arrfse_id = new ArrayList<String>();
    GPSTracker gps;
    SessionManager sessionManager;
    LatLng latLng;
    DatabaseReference databaseReference1;
    FirebaseDatabase firebaseDatabase;
    Query level2Query;
    /**
     * Kept together with their query or reference so onDestroyView can detach them, and used by
     * retrivefromFB as the sign that listeners are already attached.
     */
    ValueEventListener level2Listener, teamListener;
    DatabaseReference teamReference;
    /**
     * Collects the per-member queries of a Level1 user so they can be removed together.
     */
    QueryListeners level1Listeners = new QueryListeners();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_map, container, false);
        gps = new GPSTracker(getActivity());
        sessionManager = new SessionManager(getContext());
        user_id = sessionManager.getUserID();
        level = sessionManager.getLevel();

        firebaseDatabase = FirebaseDatabase.getInstance();
        // This reference is replaced inside retrivefromFB for the Level2 query and for each Level1
        // member query.
        databaseReference1 = firebaseDatabase.getReference("leadLatLang").child(Global.sel_id);
        setUpMapIfNeeded();
        retrivefromFB();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats setup in case the map was not ready when the view was created; both calls return
        // early once their work is done.
        setUpMapIfNeeded();
        retrivefromFB();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are set back to null after removal so a new view from the same fragment
        // attaches fresh ones in retrivefromFB.
        if (level2Listener != null) level2Query.removeEventListener(level2Listener);
        if (teamListener != null) teamReference.removeEventListener(teamListener);
        level2Listener = null;
        teamListener = null;
        level1Listeners.removeAll();
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // getMap can return null before the map is ready; mMap then stays null, and the next
            // onResume tries again.
            mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map2)).getMap();
            if (mMap != null) {
                setUpMap();
            }
        }

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    private void setUpMap() {
        /** Show my current location */
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION")
                == PackageManager.PERMISSION_GRANTED) {
            // The my-location layer is enabled only when fine location is already granted, and
            // nothing here requests the permission.
            mMap.setMyLocationEnabled(true);
        }
        try {
            // The 5000 m circle is centred on the position gps reports, while the camera is moved
            // to the fixed work address below.
            double lat = gps.getLatitude(), lng = gps.getLongitude();
            LatLng latLng = new LatLng(lat, lng);
            drawMarkerWithCircle(latLng);
            Log.i("LatLong", "Latitude:" + lat + "\nLongitude:" + lng);


            /** Draw a marker for each work address */
            for (int i = 0; i < 1; i++) {
                /** Add the marker */

                MarkerOptions marker1 = new MarkerOptions().position(new LatLng(lattitude[i], longitude[i])).title(resturents[i])
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));

                mMap.addMarker(marker1);

                CameraUpdate center =
                        CameraUpdateFactory.newLatLng(new LatLng(lattitude[i],
                                longitude[i]));
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);

                // moveCamera jumps to the centre first, then animateCamera zooms in to level 10
                // from that view.
                mMap.moveCamera(center);
                mMap.animateCamera(zoom);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawMarkerWithCircle(LatLng position) {
        double radiusInMeters = 5000.0;
        // Colours are ARGB: the 0xff alpha gives an opaque outline, and the 0x44 alpha gives a
        // mostly transparent fill.
        int strokeColor = 0xffff0000; //red outline
        int shadeColor = 0x44ff0000; //translucent red fill

        CircleOptions circleOptions = new CircleOptions().center(position).radius(radiusInMeters).fillColor(shadeColor).strokeColor(strokeColor).strokeWidth(5);
        mCircle = mMap.addCircle(circleOptions);


    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Toast.makeText(getActivity().getApplicationContext(), "clicked", Toast.LENGTH_SHORT).show();
        // Returning false lets the map also apply its default marker behaviour, centring on the
        // marker and opening its info window.
        return false;
    }

    @Override
    public void onMapClick(LatLng point) {

    }

    void retrivefromFB() {
        // If either listener is set, this method already ran for the current view, so onResume
        // does not attach a second copy.
        if (level2Listener != null || teamListener != null) return;
        // A level other than Level1 or Level2 attaches no listener, so the map shows only the GPS
        // circle and the fixed marker.
        if (level.equals("Level2")) {
            databaseReference1 = firebaseDatabase.getReference("leadLatLang");
            // Limits leads to those whose dse_code child equals this user's id.
            Query queryRef1 = databaseReference1.orderByChild("dse_code").equalTo(user_id);
            level2Query = queryRef1;
            level2Listener = queryRef1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Data can arrive before the map exists; such a callback is skipped, and the
                    // next change under the query delivers it again.
                    if (mMap == null) return;
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Log.d("dataatt", "" + data);
                        // Firebase returns numbers as Long or Double depending on whether they
                        // have a fraction, so casting to Number covers both. For example, 13
                        // arrives as a Long and 13.05 as a Double.
                        double lat = ((Number) data.child("Latitude").getValue()).doubleValue();
                        double lang = ((Number) data.child("Longtitude").getValue()).doubleValue();
                        // The "" prefix makes a missing name show as "null" instead of failing.
                        String name = "" + data.child("name").getValue();
                        MarkerOptions marker1 = new MarkerOptions().position(new LatLng(lat, lang)).title(name)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));

                        mMap.addMarker(marker1);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        if (level.equals("Level1")) {
            firebaseDatabase = FirebaseDatabase.getInstance();
            // Each child under team_lead_mapping/<user_id> is one team member, and its fsc_id is
            // collected.
            databaseReference = firebaseDatabase.getReference("team_lead_mapping").child(user_id);
            teamReference = databaseReference;
            teamListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Cleared so that ids removed from the team are dropped before the member
                    // queries are rebuilt.
                    arrfse_id.clear();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        String fse_id = "" + data.child("fsc_id").getValue();

                        arrfse_id.add(fse_id);

                    }
                    // Every change to the team rebuilds all member queries from the new id list.
                    setmapLevel1();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    void setmapLevel1() {
        // Removes the previous round of member listeners before adding new ones, so a team update
        // does not leave duplicates.
        level1Listeners.removeAll();
        for (int i = 0; i < arrfse_id.size(); i++) {
            databaseReference1 = firebaseDatabase.getReference("leadLatLang");
            // One query per member id: a team of three ids yields three queries, each filtering on
            // dse_code.
            Query queryRef1 = databaseReference1.orderByChild("dse_code").equalTo(arrfse_id.get(i));
            level1Listeners.add(queryRef1, new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Uses the same null guard and marker drawing as the Level2 listener.
                    if (mMap == null) return;
                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        double lat = ((Number) data.child("Latitude").getValue()).doubleValue();
                        double lang = ((Number) data.child("Longtitude").getValue()).doubleValue();
                        String name = "" + data.child("name").getValue();
                        MarkerOptions marker1 = new MarkerOptions().position(new LatLng(lat, lang)).title(name)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));

                        mMap.addMarker(marker1);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }
    }

}
