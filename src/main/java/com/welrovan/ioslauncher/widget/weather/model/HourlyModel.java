/*
 * Gson fills a list of these from the hourly/ answer, matching keys to field names.
 */
package com.welrovan.ioslauncher.widget.weather.model;

/**
 * One forecast hour. dateTime is "yyyy-MM-dd'T'HH:mm:ssZ"; the temperature is in degrees Celsius.
 */
public class HourlyModel {
    public String dateTime;
    public double temperature;
    public int weatherIcon;
}
