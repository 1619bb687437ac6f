package weatherwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.welrovan.ioslauncher.widget.weather.CacheWeather;
import com.welrovan.ioslauncher.widget.weather.WeatherHelper;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;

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
            CurrentWeather weather = CacheWeather.getCacheCurrentWeather(context);
            if (weather != null && weather.cityName == null) {
                weather.cityName = WeatherHelper.getAddress(context, weather.latitude, weather.longitude);
            }
            provider.updateHourlyForecast(weather, CacheWeather.getCacheListHourWeather(context), context, appWidgetManager);
        } catch (Exception ignored) {
        }
    }
}
