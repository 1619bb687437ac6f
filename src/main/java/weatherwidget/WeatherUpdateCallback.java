/*
 * Takes a location fix, asks for the current conditions there, then asks for the hourly forecast
 * of the location key those conditions carry. It writes both to the weather cache and hands them
 * to the provider to redraw its widgets. The cache is written before drawing, so later redraws
 * from the cache show the same data.
 */
package weatherwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.welrovan.ioslauncher.widget.weather.CacheWeather;
import com.welrovan.ioslauncher.widget.weather.WeatherUtils;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.location.GpsTracker;

/**
 * For a located position: fetches the current and hourly weather, caches them and shows them in
 * the provider's widgets. The fetch runs on a worker thread of its own, as a live location update
 * arrives on the main thread.
 */
public class WeatherUpdateCallback implements GpsTracker.LocationCallback {
    /**
     * One static single-thread executor serves every instance, so fetches run one at a time in the
     * order the fixes arrive.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final BaseWidgetProvider provider;
    public final Context context;
    public final AppWidgetManager appWidgetManager;

    public WeatherUpdateCallback(BaseWidgetProvider provider, Context context, AppWidgetManager appWidgetManager) {
        this.provider = provider;
        this.context = context;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public void success(Double lat, Double lon, boolean fromGps) {
        worker.submit(() -> {
            // Any failure in fetching, caching or drawing drops this update silently.
            try {
                CurrentWeather weather = WeatherUtils.getCurrentConditionModel(context, lat, lon, fromGps);
                // With no conditions nothing is cached or drawn, and the old cache stays as it
                // was.
                if (weather == null || weather.model == null) return;
                // Needs the key from the current conditions, so it must follow that call.
                ArrayList<HourlyModel> hourly = WeatherUtils.getHourWeather(context, weather.locationKey);
                CacheWeather.cacheCurrentWeather(context, weather);
                CacheWeather.cacheListHourWeather(context, hourly);
                provider.updateHourlyForecast(weather, hourly, context, appWidgetManager);
            } catch (Exception ignored) {
            }
        });
    }
}
