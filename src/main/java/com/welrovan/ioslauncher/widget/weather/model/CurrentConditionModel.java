/*
 * Filled by Gson from the service's current/ answer, which matches JSON keys to these field names;
 * a key that is absent leaves zero or null.
 */
package com.welrovan.ioslauncher.widget.weather.model;

/**
 * Current conditions as the weather service gives them: temperatures in degrees Celsius, wind in
 * km/h, visibility in km, precipitation in mm.
 */
public class CurrentConditionModel {
    public double temperature;
    public double realFeelTemperature;
    public double temperatureSummaryMin;
    public double temperatureSummaryMax;
    /**
     * A condition code mapped by WeatherUtils; the 0 left by a missing key shows as clear.
     */
    public int weatherIcon;
    public String weatherText;
    public int humidity;
    public double windSpeed;
    /**
     * A compass point such as "NNE", as WindCompassView reads it.
     */
    public String windDirection;
    public double visibility;
    public double pressure;
    public String pressureUnit;
    public int cloudCover;
    public int UVIndex;
    public String UVIndexText;
    public double precipitation;
    public int dewPoint;
}
