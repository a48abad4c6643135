package com.megvii.newidcard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Settings of the ID-card capture kept in preferences: which side is being captured, and this install's UUID
 * (sent when a licence is requested).
 */
public class Configuration {
    private static final String PREFS = "megvii_idcard";
    private static final String KEY_CARD_TYPE = "cardType";
    private static final String KEY_UUID = "uuid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** @param cardType 1 the front, 2 the back */
    public static void setCardType(Context context, int cardType) {
        prefs(context).edit().putInt(KEY_CARD_TYPE, cardType).apply();
    }

    public static String getUUID(Context context) {
        String uuid = prefs(context).getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
