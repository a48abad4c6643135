// Stand-in for AMap's navigation SDK class com.amap.api.navi.model.AMapModelCross (navi-3dmap on Maven Central needs native
// code and AMap's servers). Only a callback parameter type in the project; the stand-in navigator never sends one.
package com.amap.api.navi.model;

public class AMapModelCross {
}
