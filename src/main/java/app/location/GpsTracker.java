/*
 * Receives location fixes for a request that LocationFetcher starts by registering this listener,
 * setting pendingCallback and filling lastLocation. A live fix unregisters the listener and is
 * reported only when it moved away from lastLocation. It then becomes the new lastLocation and the
 * saved coordinates in prefs. The callback is dropped afterwards, so each request yields at most
 * one live report.
 */
package app.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GpsTracker implements LocationListener {

    public ExecutorService executor;
    public LocationManager locationManager;
    public boolean gpsEnabled = false,
            networkEnabled = false;
    public SharedPreferences prefs;
    public Location lastLocation;
    public LocationCallback pendingCallback = null;

    public GpsTracker(Context context) {
        prefs = context.getSharedPreferences("GPSTracker", Context.MODE_PRIVATE);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        executor = Executors.newSingleThreadExecutor(); // 初始化執行器
    }

    /**
     * Both values are auto-unboxed, so a null throws; values 0.0005 apart give false, and values
     * 0.002 apart give true.
     */
    public boolean isDifferent(Double d1, Double d2){
        double minDifference = .001;
        if(Math.abs(d1-d2)>=minDifference){
            return true;
        }
        return false;
    }

    public void saveLocation(Location location){
        if (location != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Coordinates are stored as decimal strings, which LocationFetcher parses back with
            // Double.valueOf when it has no fix.
            editor.putString("LATITUDE", Double.toString(location.getLatitude()));
            editor.putString("LONGITUDE", Double.toString(location.getLongitude()));
            editor.apply();
        }
    }

    // 停止定位更新
    public void stopUpdates() {
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                // 處理權限異常
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unregistering first means only the first fix after a request is examined; any later fix
        // needs a new request.
        stopUpdates();// 取得位置後就停止更新
        // 只有在有上次位置、且新位置與上次位置明顯不同時，才回傳新位置
        if (pendingCallback != null && location != null) {
            // Latitude or longitude must move by at least 0.001. A smaller move, or a missing
            // lastLocation, reports nothing.
            if (lastLocation != null &&
                    (isDifferent(lastLocation.getLatitude(), location.getLatitude()) ||
                    isDifferent(lastLocation.getLongitude(), location.getLongitude())) ) {
                    lastLocation = location;
                pendingCallback.success(location.getLatitude(), lastLocation.getLongitude(), true);
                saveLocation(lastLocation);
            }
        }
        // Cleared even when nothing was reported, so a fix too close to lastLocation ends the
        // request silently.
        pendingCallback = null;// 清除回調引用，避免重複回調
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    /**
     * fromGps is true only for a fix obtained in the current request, and false for remembered,
     * saved or 0.0, 0.0 fallbacks.
     */
    public interface LocationCallback {
        void success(Double lat, Double lon, boolean fromGps);
    }
}
