/*
 * Reads the cached current conditions and hourly list and passes both to updateHourlyForecast, the
 * same call the location callback makes after a fetch, on whatever thread runs this task.
 */
package weatherwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.welrovan.ioslauncher.widget.weather.CacheWeather;

/**
 * Redraws the provider's widgets from the weather cache, which the app has just written.
 */
public class WeatherUpdateTask implements Runnable {
    public final BaseWidgetProvider provider;
    public final Context context;
    public final AppWidgetManager appWidgetManager;

    public WeatherUpdateTask(BaseWidgetProvider provider, Context context, AppWidgetManager appWidgetManager) {
        this.provider = provider;
        this.context = context;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public void run() {
        try {
            // Any exception from reading the cache or drawing is swallowed, so the widgets keep
            // what they last showed.
            provider.updateHourlyForecast(CacheWeather.getCacheCurrentWeather(context),
                    CacheWeather.getCacheListHourWeather(context), context, appWidgetManager);
        } catch (Exception ignored) {
        }
    }
}
