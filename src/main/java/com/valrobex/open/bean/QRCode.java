/*
 * Parses a QR code payload: the QRCodeList array becomes a list of QRCodeBean objects holding each
 * entry's QRCode and outTime strings, while leftcount, status and wmoney are kept as text.
 * leftcount is converted to an int only when read.
 */
package com.valrobex.open.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName QRCode
 * @Description 二维码
 */
public class QRCode
{
    private List<QRCodeBean> QRCodeList;
    private String leftcount;
    private String status;
    private String wmoney;

    public QRCode(JSONObject jsonObject)
    {
        try
        {
            // The list is read first in the shared try, so a QRCodeList value that is not an array
            // skips leftcount, status and wmoney.
            if (jsonObject.has("QRCodeList"))
            {
                setQRCodeList(jsonObject.getJSONArray("QRCodeList"));
            }

            if (jsonObject.has("leftcount"))
            {
                setLeftcount(jsonObject.getString("leftcount"));
            }
            if (jsonObject.has("status"))
            {
                setStatus(jsonObject.getString("status"));
            }
            if (jsonObject.has("wmoney"))
            {
                setWmoney(jsonObject.getString("wmoney"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    private void setLeftcount(String leftcount)
    {
        this.leftcount = leftcount;
    }

    /**
     * Leaves the list null, not empty, for a null or zero-length array, so getQRCodeList can
     * return null; null entries are skipped, so [null, {...}] gives one bean.
     */
    private void setQRCodeList(JSONArray qrcodeList)
    {
        List<QRCodeBean> list;

        if (qrcodeList != null && qrcodeList.length() > 0)
        {
            list = new ArrayList<>();
            for (int i = 0, size = qrcodeList.length(); i < size; i++)
            {
                if (!qrcodeList.isNull(i))
                {

                    final QRCodeBean bean = new QRCodeBean();
                    // Each key has its own try, so {"outTime":"5"} still yields a bean with QRCode
                    // null and outTime "5"; an entry that is not an object fails both tries and is
                    // added with both fields null.
                    try
                    {
                        final String qRCode = qrcodeList.getJSONObject(i).getString("QRCode");
                        bean.setQRCode(qRCode);

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        final String outTime = qrcodeList.getJSONObject(i).getString("outTime");
                        bean.setOutTime(outTime);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    list.add(bean);

                }
            }
            QRCodeList = list;
        }

    }

    private void setStatus(String str)
    {
        this.status = str;
    }

    private void setWmoney(String str)
    {
        this.wmoney = str;
    }

    /**
     * Parses the text on every call; null, empty, non-numeric text like "3a", or a value beyond
     * int range all return 0.
     */
    public int getLeftcount()
    {
        try
        {
            int parseInt = Integer.parseInt(this.leftcount);
            return parseInt;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public List<QRCodeBean> getQRCodeList()
    {
        return this.QRCodeList;
    }

    public String getStatus()
    {
        return this.status;
    }


    public String getWmoney()
    {
        return this.wmoney;
    }

    public void setQRCodeList(List<QRCodeBean> QRCodeList)
    {
        this.QRCodeList = QRCodeList;
    }

}
