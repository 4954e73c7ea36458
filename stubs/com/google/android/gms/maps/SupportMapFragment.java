// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API): its view is a plain text
// listing of what the map holds; no map renderer is rebuilt.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    });
    private TextView textView;

    public GoogleMap getMap() {
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(inflater.getContext());
        textView.setBackgroundColor(Color.parseColor("#E6EEDC"));
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setPadding(16, 16, 16, 16);
        refresh();
        return textView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    private void refresh() {
        if (textView == null) {
            return;
        }
        // Lists only camera target, zoom, circles and markers; colours, strokes, marker hues and
        // the my-location flag never show, where the real map draws them.
        StringBuilder text = new StringBuilder("Map (no map renderer)");
        if (map.cameraTarget != null) {
            text.append("\nCamera: ").append(map.cameraTarget.latitude).append(", ")
                    .append(map.cameraTarget.longitude).append(" zoom ").append(map.zoom);
        }
        for (Circle circle : map.circles) {
            text.append("\nCircle: ").append(circle.getCenter().latitude).append(", ")
                    .append(circle.getCenter().longitude).append(" r ").append(circle.getRadius()).append(" m");
        }
        for (Marker marker : map.markers) {
            text.append("\nMarker: ").append(marker.getTitle() == null ? "(untitled)" : marker.getTitle())
                    .append(" (").append(marker.getPosition().latitude).append(", ")
                    .append(marker.getPosition().longitude).append(")");
        }
        textView.setText(text);
    }
}
