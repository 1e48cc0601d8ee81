package com.velmevex.tankgps.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Reads the servers' answers with Gson.
 */
public class JsonUtil {

    /**
     * The answer as the type, or null for an empty body or text that is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Log.d("JsonUtil", "fromJson: " + e);
            return null;
        }
    }
}
