/*
 * Keeps one private SharedPreferences file behind a single shared instance, with typed get and put
 * pairs for strings, booleans and ints. Callers reach it through getInstance with any context, or
 * without one through the application's own instance. Writes go through apply, so put returns
 * before the value reaches the file, while a later get on the same instance already sees it.
 */
package com.velmevex.tankgps.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmevex.tankgps.app.MyApplication;

/**
 * The app's stored preferences: one SharedPreferences file for every screen.
 */
public class SpUtils {

    private static final String NAME = "tankgps";
    private static SpUtils instance;
    private final Context context;
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The check compares against the application context, not the caller's, so every activity
        // and service gets the same instance. A new one is built only on first use or when the
        // application context differs, as it can between test runs.
        if (instance == null || instance.context != app) {
            instance = new SpUtils(app);
        }
        return instance;
    }

    public static SpUtils getInstance() {
        return getInstance(MyApplication.getInstance());
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
