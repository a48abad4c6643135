// Stand-in for AMap's map SDK class com.amap.api.maps.model.Marker (navi-3dmap needs native code and AMap's
// servers): a point on the map, kept in its AMap's marker list until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private boolean visible;
    private Object object;
    private String title;

    /** Made by AMap.addMarker; {@code owner} is the map's marker list, which the marker leaves on remove. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.position;
        this.visible = options.visible;
        if (options.icon != null) icons.add(options.icon);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setIcon(BitmapDescriptor icon) {
        icons.clear();
        icons.add(icon);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        owner.remove(this);
    }

    public void destroy() {
        remove();
        icons.clear();
    }
}
