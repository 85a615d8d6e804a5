/*
 * Returns a random UUID string kept under one key in a private preferences file. The first call
 * creates and saves it.
 */
package com.soldatix.magnetter.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id. It is made once and kept in SharedPreferences, so every later start returns the
 * same id.
 */
public class UUIDProducer {
    private static final String PREFS_NAME = "device";
    private static final String KEY_UUID = "uuid";

    /**
     * This is synchronized so that two first calls at the same moment cannot each make and return
     * a different id.
     */
    public static synchronized String get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes before it returns, so the id is stored before any caller gets it.
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
