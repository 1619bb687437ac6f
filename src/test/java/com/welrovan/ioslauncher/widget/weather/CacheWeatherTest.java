/*
 * Checks CacheWeather's stores. A current weather with no condition model does not replace the
 * cached one. A null hourly list keeps the cached list, while an empty one replaces it. A cached
 * location is found only under the exact coordinate string it was stored with.
 */
package com.welrovan.ioslauncher.widget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.welrovan.ioslauncher.widget.weather.model.CurrentConditionModel;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;
import com.welrovan.ioslauncher.widget.weather.model.LocationModel;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheWeatherTest {

    @Test
    public void weatherWithoutConditionsOrNoListKeepsTheCacheAndPlacesAreKeptApart() {
        Context context = ApplicationProvider.getApplicationContext();
        // Nothing is cached at the start of a test.
        assertNull(CacheWeather.getCacheCurrentWeather(context));
        CurrentWeather paris = new CurrentWeather();
        paris.cityName = "Paris";
        paris.model = new CurrentConditionModel();
        CacheWeather.cacheCurrentWeather(context, paris);
        // A CurrentWeather with no model is ignored, so "Paris" stays.
        CacheWeather.cacheCurrentWeather(context, new CurrentWeather());
        assertEquals("Paris", CacheWeather.getCacheCurrentWeather(context).cityName);

        CacheWeather.cacheListHourWeather(context, new ArrayList<>(Collections.singletonList(new HourlyModel())));
        // Null keeps the one-entry list, while the empty list below is stored and reads back with
        // size 0.
        CacheWeather.cacheListHourWeather(context, null);
        assertEquals(1, CacheWeather.getCacheListHourWeather(context).size());
        CacheWeather.cacheListHourWeather(context, new ArrayList<>());
        assertEquals(0, CacheWeather.getCacheListHourWeather(context).size());

        LocationModel key = new LocationModel();
        key.key = "48.86_2.35";
        CacheWeather.cacheLocation(context, "location", "48.86,2.35", key);
        assertEquals("48.86_2.35", CacheWeather.getLocation(context, "location", "48.86,2.35").key);
        // A key differing by 0.01 in latitude gets null.
        assertNull(CacheWeather.getLocation(context, "location", "48.87,2.35"));
    }
}
