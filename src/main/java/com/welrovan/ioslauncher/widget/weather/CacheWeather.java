/*
 * Saves weather data as Gson JSON strings in one private SharedPreferences file named
 * "cache_weather" and reads it back. Each save method has a matching getter that reads the same
 * key: current weather, the daily list and the hourly list use fixed keys, and locations use a key
 * built from two caller strings. Getters return null when nothing has been stored under their key.
 * Save methods return early on null input and write with commit, so a getter called right after a
 * save sees the new value. Every call creates its own Gson instance and looks up the preferences
 * file again.
 */
package com.welrovan.ioslauncher.widget.weather;

import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.DailyDetailModel;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;
import com.welrovan.ioslauncher.widget.weather.model.LocationModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;

public class CacheWeather {
    /**
     * Returns null if no current weather has been saved; otherwise it decodes the stored JSON into
     * a fresh CurrentWeather object, so changes to that object are not written back to the cache.
     */
    public static CurrentWeather getCacheCurrentWeather(Context context) {
        String key = "cache_weather";
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("cacheCurrentWeather", null);
        if (json != null) {
            CurrentWeather currentWeather = new Gson().fromJson(json, CurrentWeather.class);
            return currentWeather;
        }
        return null;
    }

    public static ArrayList<DailyDetailModel> getCacheListDailyWeather(Context context) {
        String key = "cache_weather";
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("cacheListDailyWeather", null);
        if (json != null) {
            // The anonymous TypeToken keeps the generic element type that erasure would drop;
            // decoding with only ArrayList.class would give Gson's generic map objects instead of
            // DailyDetailModel items.
            Type type = new TypeToken<ArrayList<DailyDetailModel>>() {
            }.getType();
            ArrayList<DailyDetailModel> list = new Gson().fromJson(json, type);
            return list;
        }
        return null;
    }

    public static ArrayList<HourlyModel> getCacheListHourWeather(Context context) {
        String key = "cache_weather";
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("cacheListHourWeather", null);
        if (json != null) {
            // The TypeToken is needed for the same reason as in the daily list getter, so that the
            // elements come back as HourlyModel.
            Type type = new TypeToken<ArrayList<HourlyModel>>() {
            }.getType();
            ArrayList<HourlyModel> list = new Gson().fromJson(json, type);
            return list;
        }
        return null;
    }

    public static void cacheCurrentWeather(Context context, CurrentWeather currentWeather) {
        if (currentWeather == null) {
            return;
        }
        // A CurrentWeather whose model is null is not written, so any earlier cached value stays
        // in place and the getter keeps returning it.
        if (currentWeather.model != null) {
            String json = new Gson().toJson(currentWeather);
            String key = "cache_weather";
            SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
            editor.putString("cacheCurrentWeather", json);
            // commit writes synchronously on the calling thread and returns whether it succeeded;
            // that result is ignored here.
            editor.commit();
        }
    }

    public static void cacheListDailyWeather(Context context, ArrayList<DailyDetailModel> list) {
        // A null list leaves the cache untouched, but an empty list is stored as "[]" and is later
        // read back as an empty list, not null.
        if (list == null) {
            return;
        }
        String json = new Gson().toJson(list);
        String key = "cache_weather";
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putString("cacheListDailyWeather", json);
        editor.commit();
    }

    public static void cacheListHourWeather(Context context, ArrayList<HourlyModel> list) {
        if (list == null) {
            return;
        }
        String json = new Gson().toJson(list);
        String key = "cache_weather";
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putString("cacheListHourWeather", json);
        editor.commit();
    }


    public static void cacheLocation(Context context, String cacheKey, String place, LocationModel locationModel) {
        if (locationModel == null) {
            return;
        }
        String json = new Gson().toJson(locationModel);
        String key = "cache_weather";
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        // The key is cacheKey and place joined by an underscore, e.g. "loc" and "home" give
        // "loc_home". getLocation must build the same key to read it back.
        editor.putString(cacheKey + "_" + place, json);
        editor.commit();
    }

    /**
     * Reads the key that cacheLocation writes and returns null if nothing is there; a null
     * cacheKey or place becomes the text "null" in the key, on both the write and the read.
     */
    public static LocationModel getLocation(Context context, String cacheKey, String place) {
        String key = "cache_weather";
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(cacheKey + "_" + place, null);
        if (json != null) {
            LocationModel locationModel = new Gson().fromJson(json, LocationModel.class);
            return locationModel;
        }
        return null;
    }
}
