/*
 * Gson reads key from the locations answer; WeatherUtils then overwrites name with the geocoder's.
 */
package com.welrovan.ioslauncher.widget.weather.model;

/**
 * The weather service's key for a position and the place's name, cached so that they are asked
 * once per place.
 */
public class LocationModel {
    public String key;
    public String name;
}
