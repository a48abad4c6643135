/*
 * Mutable holder for one set of traffic-restriction and weather values, exposed through plain
 * getters and setters and printed by toString. No member checks or converts anything: each setter
 * stores what it is given and each getter returns it unchanged. The int fields start at 0 and the
 * String fields start at null until set. No state is shared beyond the instance, and the setters
 * may be called in any order.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye.bean;

public class TrafficRuleAndWeatherBean {

    private String limitTime;//限行时间
    private String limitNo;//限行号码
    private String raochengmsg;//绕城文字
    private int zhuchenggaojia;//主城高架
    private String gaojiamsg;//高架
    private int zhuchengraocheng;//主城绕城
    /**
     * This and every other int field reads 0 until its setter runs, so a getter result of 0 cannot
     * be told apart from a value that was never set.
     */
    private int state;
    /**
     * This and every other String field starts as null, and no getter replaces null with a
     * default, so callers must handle null themselves.
     */
    private String trafficurl;
    private String date;
    private int xihufjqu;
    private int zhea;
    private int code;
    private int week;
    private String xsqmsg;
    private int zhuchengqu;
    private String type;
    private int xiaoshanqu;
    private String zcqmsg;
    private String carCode;
    private String sslk;
    private String xhfjqmsg;
    /**
     * From here down, the values are kept as raw String with no parsing, so any numeric use needs
     * the caller to convert the text and handle a badly formed value.
     */
    private String actualObservTimes;
    private String humi;
    private String temp;
    private String tgtemp;
    private String forecast1;
    private String windd;
    private String windv;
    private String weatherCode;
    private String weatherStr;
    private String aqi;
    private String aqiLevel;
    private String weatherurl;

    /**
     * Returns the stored reference exactly as set. Strings are immutable, so the caller cannot
     * change the bean through it.
     */
    public String getTrafficurl() {
        return trafficurl;
    }

    /**
     * Accepts any value, including null or an empty string, and overwrites the previous one
     * without a check.
     */
    public void setTrafficurl(String trafficurl) {
        this.trafficurl = trafficurl;
    }

    public String getSslk() {
        return sslk;
    }

    public void setSslk(String sslk) {
        this.sslk = sslk;
    }

    public String getXhfjqmsg() {
        return xhfjqmsg;
    }

    public void setXhfjqmsg(String xhfjqmsg) {
        this.xhfjqmsg = xhfjqmsg;
    }

    public String getWeatherurl() {
        return weatherurl;
    }

    public void setWeatherurl(String weatherurl) {
        this.weatherurl = weatherurl;
    }

    public String getActualObservTimes() {
        return actualObservTimes;
    }

    public void setActualObservTimes(String actualObservTimes) {
        this.actualObservTimes = actualObservTimes;
    }

    public String getHumi() {
        return humi;
    }

    public void setHumi(String humi) {
        this.humi = humi;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTgtemp() {
        return tgtemp;
    }

    public void setTgtemp(String tgtemp) {
        this.tgtemp = tgtemp;
    }

    public String getForecast1() {
        return forecast1;
    }

    public void setForecast1(String forecast1) {
        this.forecast1 = forecast1;
    }

    public String getWindd() {
        return windd;
    }

    public void setWindd(String windd) {
        this.windd = windd;
    }

    public String getWindv() {
        return windv;
    }

    public void setWindv(String windv) {
        this.windv = windv;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getWeatherStr() {
        return weatherStr;
    }

    public void setWeatherStr(String weatherStr) {
        this.weatherStr = weatherStr;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public String getAqiLevel() {
        return aqiLevel;
    }

    public void setAqiLevel(String aqiLevel) {
        this.aqiLevel = aqiLevel;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Int getters like this one return the primitive directly, so they never yield null, unlike
     * the String getters.
     */
    public int getXihufjqu() {
        return xihufjqu;
    }

    /**
     * Any int is stored as is, including negative values; no range is enforced here or in the
     * other int setters.
     */
    public void setXihufjqu(int xihufjqu) {
        this.xihufjqu = xihufjqu;
    }

    public int getZhea() {
        return zhea;
    }

    public void setZhea(int zhea) {
        this.zhea = zhea;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getXsqmsg() {
        return xsqmsg;
    }

    public void setXsqmsg(String xsqmsg) {
        this.xsqmsg = xsqmsg;
    }

    /**
     * Values set to zero here become indistinguishable from an unset field, as noted for the other
     * int fields.
     */
    public int getZhuchengqu() {
        return zhuchengqu;
    }

    public void setZhuchengqu(int zhuchengqu) {
        this.zhuchengqu = zhuchengqu;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getXiaoshanqu() {
        return xiaoshanqu;
    }

    public void setXiaoshanqu(int xiaoshanqu) {
        this.xiaoshanqu = xiaoshanqu;
    }

    public String getZcqmsg() {
        return zcqmsg;
    }

    public void setZcqmsg(String zcqmsg) {
        this.zcqmsg = zcqmsg;
    }

    public String getLimitNo() {
        return limitNo;
    }

    public void setLimitNo(String limitNo) {
        this.limitNo = limitNo;
    }

    public String getRaochengmsg() {
        return raochengmsg;
    }

    public void setRaochengmsg(String raochengmsg) {
        this.raochengmsg = raochengmsg;
    }

    public int getZhuchenggaojia() {
        return zhuchenggaojia;
    }

    public void setZhuchenggaojia(int zhuchenggaojia) {
        this.zhuchenggaojia = zhuchenggaojia;
    }

    public String getGaojiamsg() {
        return gaojiamsg;
    }

    public void setGaojiamsg(String gaojiamsg) {
        this.gaojiamsg = gaojiamsg;
    }

    public int getZhuchengraocheng() {
        return zhuchengraocheng;
    }

    public void setZhuchengraocheng(int zhuchengraocheng) {
        this.zhuchengraocheng = zhuchengraocheng;
    }

    /**
     * Reads whatever was last passed to setState, or 0 if it was never called.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Fields appear in declaration order, not getter order, which keeps the output stable when
     * members are rearranged below.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not. A null String prints as the
        // text null inside the quotes, for example limitTime='null', and temp "25" with week 3
        // prints as temp='25' and week=3.
        return "TrafficRuleAndWeatherBean{" +
                "limitTime='" + limitTime + '\'' +
                ", limitNo='" + limitNo + '\'' +
                ", raochengmsg='" + raochengmsg + '\'' +
                ", zhuchenggaojia=" + zhuchenggaojia +
                ", gaojiamsg='" + gaojiamsg + '\'' +
                ", zhuchengraocheng=" + zhuchengraocheng +
                ", state=" + state +
                ", trafficurl='" + trafficurl + '\'' +
                ", date='" + date + '\'' +
                ", xihufjqu=" + xihufjqu +
                ", zhea=" + zhea +
                ", code=" + code +
                ", week=" + week +
                ", xsqmsg='" + xsqmsg + '\'' +
                ", zhuchengqu=" + zhuchengqu +
                ", type='" + type + '\'' +
                ", xiaoshanqu=" + xiaoshanqu +
                ", zcqmsg='" + zcqmsg + '\'' +
                ", carCode='" + carCode + '\'' +
                ", sslk='" + sslk + '\'' +
                ", xhfjqmsg='" + xhfjqmsg + '\'' +
                ", actualObservTimes='" + actualObservTimes + '\'' +
                ", humi='" + humi + '\'' +
                ", temp='" + temp + '\'' +
                ", tgtemp='" + tgtemp + '\'' +
                ", forecast1='" + forecast1 + '\'' +
                ", windd='" + windd + '\'' +
                ", windv='" + windv + '\'' +
                ", weatherCode='" + weatherCode + '\'' +
                ", weatherStr='" + weatherStr + '\'' +
                ", aqi='" + aqi + '\'' +
                ", aqiLevel='" + aqiLevel + '\'' +
                ", weatherurl='" + weatherurl + '\'' +
                '}';
    }
}
