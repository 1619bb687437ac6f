package com.welrovan.ioslauncher.widget.weather.model;

/**
 * The weather service's key for a position, cached so that it is asked once per place.
 */
public class LocationModel {
    public String key;
}
