/*
 * Copies the level, appname and icon keys of a JSON object into fields, each only when present.
 */
package com.valrobex.open.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName AppInfo
 * @Description 请求应用认证中，返回的信息
 */
public class AppInfo
{
    private String appName;
    private String icon;
    private JSONArray level;

    public AppInfo(JSONObject jsonObject)
    {
        // One try covers all three reads in this order, so if level is not an array the exception
        // skips appname and icon, leaving them null; it is printed, not rethrown, and the object
        // still constructs. A null argument throws NullPointerException, which this catch does not
        // handle.
        try
        {
            if (jsonObject.has("level"))
            {
                setLevel(jsonObject.getJSONArray("level"));
            }
            if (jsonObject.has("appname"))
            {
                setAppName(jsonObject.getString("appname"));
            }
            if (jsonObject.has("icon"))
            {
                setIcon(jsonObject.getString("icon"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getAppName()
    {
        return this.appName;
    }

    public void setAppName(String str)
    {
        this.appName = str;
    }

    public void setLevel(JSONArray jsonArray)
    {
        this.level = jsonArray;
    }

    public String getIcon()
    {
        return this.icon;
    }

    public void setIcon(String str)
    {
        this.icon = str;
    }

    public JSONArray getLevel()
    {
        return this.level;
    }

}
