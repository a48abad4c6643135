/*
 * Carries a map position, meaning longitude, latitude and zoom scale, as JSON strings; toJson
 * writes the three keys and toObject reads them back, leaving missing ones null.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web端 调用打开地图 返参
 */
public class OpenMapBean implements Serializable {

    /**
     * Coordinates and scale are kept as strings, so callers must parse them before using them as
     * numbers.
     */
    private String longitude;      // 经度
    private String latitude;       // 纬度
    private String scale;          // 缩放级别

    private static final String LONGITUDE_STR = "longitude";   // 经度 字段名
    private static final String LATITUDE_STR = "latitude";     // 纬度 字段名
    private static final String SCALE_STR = "scale";           // 缩放级别 字段名

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    /**
     * Null fields are left out of the output because put with a null value removes the key.
     */
    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put(LONGITUDE_STR, getLongitude());
            object.put(LATITUDE_STR, getLatitude());
            object.put(SCALE_STR, getScale());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getString coerces JSON numbers, so {"longitude":116.4,"latitude":39.9} gives "116.4" and
     * "39.9" with scale null; input that is not a JSON object gives a bean with all three fields
     * null.
     */
    public static OpenMapBean toObject(String jsonStr) {
        OpenMapBean bean= new OpenMapBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setLongitude(jsonObject.has(LONGITUDE_STR) ? jsonObject.getString(LONGITUDE_STR) : null);
            bean.setLatitude(jsonObject.has(LATITUDE_STR) ? jsonObject.getString(LATITUDE_STR) : null);
            bean.setScale(jsonObject.has(SCALE_STR) ? jsonObject.getString(SCALE_STR) : null);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
