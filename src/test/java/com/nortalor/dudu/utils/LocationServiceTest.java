/*
 * Checks under Robolectric that LocationService, once started with fine location granted, turns a
 * GPS fix simulated through the platform LocationManager into its last known location. The
 * geocoder's first address line is kept with that location and is also returned by
 * AccountManager.getAddress.
 */
package com.nortalor.dudu.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void aFixFromThePlatformBringsItsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市朝阳区建国路1号");
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        LocationService.getInstance().start(app);
        // The canned answer goes on the service's own geocoder after start, so the shadow gives
        // this one address for any coordinates the service asks about.
        shadowOf(LocationService.getInstance().geocoder).setFromLocation(Collections.singletonList(address));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(manager).simulateLocation(fix);
        // Runs the work queued on the main looper, such as the delivered location update, so it is
        // done before the checks read the result.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(39.9, LocationService.getInstance().getLastKnownLocation().getLatitude(), 1e-9);
        assertEquals(116.4, LocationService.getInstance().getLastKnownLocation().getLongitude(), 1e-9);
        assertEquals("北京市朝阳区建国路1号", LocationService.getInstance().getLastKnownLocation().getAddress());
        assertEquals("北京市朝阳区建国路1号", AccountManager.getAddress());
    }
}
