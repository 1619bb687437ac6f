/*
 * Gson fills a list of these from the service's daily/ answer by field name; dayIcon is a
 * condition code for WeatherUtils.
 */
package com.welrovan.ioslauncher.widget.weather.model;

/**
 * One forecast day. date, sunRise and sunSet are "yyyy-MM-dd'T'HH:mm:ssZ"; temperatures are in
 * degrees Celsius.
 */
public class DailyDetailModel {
    public String date;
    public String sunRise;
    public String sunSet;
    public double temperatureMin;
    public double temperatureMax;
    public int dayCloudCover;
    public int dayIcon;
}
