/*
 * Checks what LocationFetcher reports through its callback. With providers on it reports the last
 * known fix; with them off it reports the place stored in the "GPSTracker" preferences, or 0,0
 * when nothing is stored. Each run gets at most one live update.
 */
package app.location;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationFetcherTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each answer as "lat,lon flag", so a whole sequence can be compared at once.
     */
    private final GpsTracker.LocationCallback callback = (lat, lon, fromProvider) -> heard.add(lat + "," + lon + " " + fromProvider);

    static Location at(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps each fix with the current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    void providers(boolean on) {
        shadowOf(manager).setProviderEnabled(GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(NETWORK_PROVIDER, on);
    }

    @Test
    public void answersWithTheBestFixThenTheRememberedPlaceThenZero() {
        providers(true);
        GpsTracker tracker = new GpsTracker(context);
        // Only the network has a fix, so it is reported: 1.5,2.5 true.
        shadowOf(manager).setLastKnownLocation(NETWORK_PROVIDER, at(NETWORK_PROVIDER, 1.5, 2.5));
        new LocationFetcher(tracker, callback).run();
        // With a GPS fix as well, 3.5,4.5 is reported.
        shadowOf(manager).setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER, 3.5, 4.5));
        new LocationFetcher(tracker, callback).run();

        // With providers off, the stored place comes back with the flag false, also for a new
        // tracker, because it lives in preferences.
        providers(false);
        new LocationFetcher(tracker, callback).run();
        new LocationFetcher(new GpsTracker(context), callback).run();
        // Clearing those preferences leaves nothing stored, so the answer is 0.0,0.0 false.
        context.getSharedPreferences("GPSTracker", 0).edit().clear().commit();
        new LocationFetcher(new GpsTracker(context), callback).run();
        assertEquals(Arrays.asList("1.5,2.5 true", "3.5,4.5 true", "3.5,4.5 false", "3.5,4.5 false", "0.0,0.0 false"), heard);
    }

    @Test
    public void oneLiveUpdateFollowsWhenEitherAxisMoved() {
        providers(true);
        shadowOf(manager).setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER, 10, 20));
        GpsTracker tracker = new GpsTracker(context);
        new LocationFetcher(tracker, callback).run();
        shadowOf(manager).simulateLocation(at(GPS_PROVIDER, 10.0005, 20.0005));
        shadowOf(Looper.getMainLooper()).idle();

        new LocationFetcher(tracker, callback).run();
        // Only the longitude moved, from 20.0005 to 21, and this fix is reported.
        shadowOf(manager).simulateLocation(at(GPS_PROVIDER, 10.0005, 21));
        shadowOf(Looper.getMainLooper()).idle();
        // This fix is not heard, because the one live update for the run has already come.
        shadowOf(manager).simulateLocation(at(GPS_PROVIDER, 12, 22));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("10.0,20.0 true", "10.0005,20.0005 true", "10.0005,21.0 true"), heard);
        // The reported place is stored, with its longitude as the string "21.0".
        assertEquals("21.0", context.getSharedPreferences("GPSTracker", 0).getString("LONGITUDE", null));
    }
}
