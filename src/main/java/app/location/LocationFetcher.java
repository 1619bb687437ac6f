/*
 * Runs one location request for a GpsTracker and normally answers the callback at once with the
 * best position it can find. It tries a last known fix from GPS, then network, then the passive
 * provider, then the tracker's remembered lastLocation, then coordinates saved in prefs, and falls
 * back to 0.0, 0.0. When a provider is enabled, it also leaves the tracker registered for live
 * updates and sets pendingCallback last. GpsTracker.onLocationChanged may then report one later
 * fix to the same callback on the main thread.
 */
package app.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/**
 * 專門用來獲取位置的類別
 */
public class LocationFetcher implements Runnable {
    public final GpsTracker tracker;
    public final GpsTracker.LocationCallback callback;

    public LocationFetcher(GpsTracker tracker, GpsTracker.LocationCallback callback) {
        this.tracker = tracker;
        this.callback = callback;
    }


    @Override
    public void run() {
        // Cleared before anything else, so a fix arriving while this runs cannot reach a callback
        // from an earlier request.
        tracker.pendingCallback = null; // 清除可能存在的舊回調

        // A null callback leaves the tracker with no pending request and registers nothing.
        if(callback == null) return;

        try {
            boolean hasProvider = false;

            // A SecurityException while querying providers leaves hasProvider false, so the
            // remembered or saved position is used instead.
            try {
                tracker.gpsEnabled = false;
                tracker.networkEnabled = false;

                if (tracker.locationManager != null) {
                    tracker.gpsEnabled = tracker.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    tracker.networkEnabled = tracker.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    hasProvider = tracker.gpsEnabled || tracker.networkEnabled;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            // Any registration left by an earlier request is removed before new ones are made.
            if (hasProvider) {
                // 停止所有更新
                tracker.stopUpdates();

                if (!tracker.gpsEnabled && !tracker.networkEnabled) return;

                Location location = null;

                // 先嘗試GPS
                if (tracker.gpsEnabled) {
                    try {
                        // A distance and time of 0, 0 asks for every update. The tracker is
                        // registered before the last known fix is read, so a live update can still
                        // reach the pending callback. Updates arrive on the main thread, as this
                        // worker thread has no Looper.
                        tracker.locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                0, 0, tracker, Looper.getMainLooper());

                        Location lastGps = tracker.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastGps != null) {
                            location = lastGps;
                        }
                    } catch (Throwable ignored) {
                    }
                }

                // The network provider is registered only when GPS gave no last known fix, so with
                // a cached GPS fix only GPS updates can reach the pending callback.
                if (tracker.networkEnabled && location == null) {
                    try {
                        tracker.locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                0, 0, tracker, Looper.getMainLooper());

                        Location lastNetwork = tracker.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastNetwork != null) {
                            location = lastNetwork;
                        }
                    } catch (Throwable ignored) {
                    }
                }

                // 最後嘗試獲取最後已知位置
                if (location == null) {
                    // The passive provider is only read, never registered for updates.
                    try {
                        Location passiveLocation = tracker.locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        if (passiveLocation != null) {
                            location = passiveLocation;
                        }
                    } catch (Throwable ignored) {
                    }
                }

                // 如果找到即時位置
                if (location != null) {
                    // Storing the fix here makes it the baseline that a later live fix must leave
                    // by at least 0.001 in latitude or longitude to be reported.
                    tracker.lastLocation = location;
                    callback.success(tracker.lastLocation.getLatitude(),
                            tracker.lastLocation.getLongitude(), true);
                    tracker.saveLocation(tracker.lastLocation);
                } else if (tracker.lastLocation != null) {
                    // 沒有即時位置時，先回傳上次的位置
                    callback.success(tracker.lastLocation.getLatitude(),
                            tracker.lastLocation.getLongitude(), false);
                } else {
                    // A saved value that Double.valueOf cannot parse throws inside the try, so the
                    // callback is not called at all in that case.
                    String savedLat = tracker.prefs.getString("LATITUDE", null);
                    String savedLon = tracker.prefs.getString("LONGITUDE", null);

                    if (savedLat != null && savedLon != null) {
                        try {
                            callback.success(Double.valueOf(savedLat), Double.valueOf(savedLon), false);
                        } catch (Exception ignored) {
                        }
                    } else {
                        // When nothing is known or saved, the reply is 0.0, 0.0 with fromGps
                        // false.
                        callback.success(0.0, 0.0, false);
                    }
                }

                // 保留回調，等待位置更新
                tracker.pendingCallback = callback;

            } else {
                // With no enabled provider, nothing new is registered and pendingCallback stays
                // null, so this reply is the only one.
                if (tracker.lastLocation != null) {
                    callback.success(tracker.lastLocation.getLatitude(),
                            tracker.lastLocation.getLongitude(), false);
                } else {
                    String savedLat = tracker.prefs.getString("LATITUDE", null);
                    String savedLon = tracker.prefs.getString("LONGITUDE", null);

                    if (savedLat != null && savedLon != null) {
                        try {
                            callback.success(Double.valueOf(savedLat), Double.valueOf(savedLon), false);
                        } catch (Exception ignored) {
                        }
                    } else {
                        callback.success(0.0, 0.0, false);
                    }
                }
            }
        } catch (SecurityException e) {
            // A SecurityException escaping the steps above still answers the callback, with 0.0,
            // 0.0.
            e.printStackTrace();
            callback.success(0.0, 0.0, false);
        }
    }
}
