/*
 * Built by WeatherUtils.getCurrentConditionModel; BaseWidgetProvider reads the coordinates to
 * choose its day or night background.
 */
package com.welrovan.ioslauncher.widget.weather.model;

/**
 * The current conditions for one position, with the location key that the hourly and daily
 * forecasts are asked with.
 */
public class CurrentWeather {
    public CurrentConditionModel model;
    public String cityName;
    public Double latitude;
    public Double longitude;
    public String locationKey;
}
