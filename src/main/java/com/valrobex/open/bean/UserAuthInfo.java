/*
 * Copies the authUrl, smkUserCardNo, smkUserId, smkUserName and token keys of a JSON object into
 * string fields of the same names, with a getter and setter for each. A key that is absent leaves
 * its field null.
 */
package com.valrobex.open.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName UserAuthInfo
 * @Description 用户的登录信息
 */
public class UserAuthInfo
{
    private String authUrl;
    private String smkUserCardNo;
    private String smkUserId;
    private String smkUserName;
    private String token;

    public UserAuthInfo(JSONObject jsonObject)
    {
        // All five reads share one try in this order, so the first failing read leaves that field
        // and every later one null, with token last; the error is printed and construction still
        // completes. A null argument throws NullPointerException, which this catch does not
        // handle.
        try
        {
            if (jsonObject.has("authUrl"))
            {
                setAuthUrl(jsonObject.getString("authUrl"));
            }
            if (jsonObject.has("smkUserCardNo"))
            {
                setSmkUserCardNo(jsonObject.getString("smkUserCardNo"));
            }
            if (jsonObject.has("smkUserId"))
            {
                setSmkUserId(jsonObject.getString("smkUserId"));
            }
            if (jsonObject.has("smkUserName"))
            {
                setSmkUserName(jsonObject.getString("smkUserName"));
            }
            if (jsonObject.has("token"))
            {
                setToken(jsonObject.getString("token"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getAuthUrl()
    {
        return this.authUrl;
    }

    public void setAuthUrl(String str)
    {
        this.authUrl = str;
    }

    public String getSmkUserCardNo()
    {
        return this.smkUserCardNo;
    }

    public void setSmkUserCardNo(String str)
    {
        this.smkUserCardNo = str;
    }

    public String getSmkUserId()
    {
        return this.smkUserId;
    }

    public void setSmkUserId(String str)
    {
        this.smkUserId = str;
    }

    public String getSmkUserName()
    {
        return this.smkUserName;
    }

    public void setSmkUserName(String str)
    {
        this.smkUserName = str;
    }

    public String getToken()
    {
        return this.token;
    }

    public void setToken(String str)
    {
        this.token = str;
    }

}
