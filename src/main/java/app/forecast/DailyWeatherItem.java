/*
 * A plain holder with public fields and no logic; whoever fills it sets each value.
 */
package app.forecast;

/**
 * One row of the seven-day forecast: the weekday, the day's icon and cloud cover, and its lowest
 * and highest temperature in the chosen unit.
 */
public class DailyWeatherItem {
    public int day;
    public int icon;
    public int cloudCover;
    public int minTemperature;
    public int maxTemperature;
}
