// Stand-in for AMap's map SDK class com.amap.api.maps.AMap (navi-3dmap on Maven Central needs native code and
// AMap's servers). Nothing is drawn: the map keeps its markers, camera and settings in fields. Camera moves take
// effect at once and are reported to the camera-change listener; taps and map loading never happen on a plain view.
package com.amap.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    /**
     * Only the normal map type is defined in this stub; AMap also defines satellite, night and
     * other map types.
     */
    public static final int MAP_TYPE_NORMAL = 1;

    // The SDK's own starting camera (Tian'anmen, Beijing, zoom 10) until the app moves it.
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean indoorMap = true;
    private boolean buildings = true;
    private MyLocationStyle myLocationStyle;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private final List<OnMapLoadedListener> onMapLoadedListeners = new ArrayList<>();
    private final List<OnMapClickListener> onMapClickListeners = new ArrayList<>();
    private final List<OnMapTouchListener> onMapTouchListeners = new ArrayList<>();

    AMap() {}

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        // The listener hears onCameraChange once, just before onCameraChangeFinish; a real AMap
        // map calls onCameraChange repeatedly while the camera moves.
        cameraPosition = update.apply(cameraPosition);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
            onCameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The stub ignores durationMs and calls onFinish at once, before returning; AMap animates over
     * the duration and calls onFinish when the animation ends, or onCancel if it is interrupted.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** Markers shown now; with no screen projection here, every visible marker on the map. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker m : markers) if (m.isVisible()) shown.add(m);
        return shown;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void showIndoorMap(boolean show) {
        this.indoorMap = show;
    }

    public void showBuildings(boolean show) {
        this.buildings = show;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        onMapClickListeners.add(listener);
    }

    public void addOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListeners.add(listener);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
