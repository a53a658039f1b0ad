package com.nortalor.dudu.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.nortalor.dudu.common.PreferenceUtil;

import java.io.IOException;
import java.util.List;

/**
 * The device's position, from the platform's location providers, with its address from the
 * Geocoder. The address is also kept in the "location" preferences that AccountManager reads.
 */
public class LocationService implements LocationListener {

    private static final long INTERVAL_MILLIS = 10000;
    private static final float DISTANCE_METERS = 10;
    private static LocationService instance;

    private Context context;
    Geocoder geocoder;
    private AMapLocation lastLocation = new AMapLocation(LocationManager.GPS_PROVIDER);

    public static synchronized LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    /**
     * Listens to the GPS and network providers; does nothing without the location permission.
     */
    public void start(Context context) {
        this.context = context.getApplicationContext();
        geocoder = new Geocoder(this.context);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null) {
                    onLocationChanged(known);
                }
                manager.requestLocationUpdates(provider, INTERVAL_MILLIS, DISTANCE_METERS, this, Looper.getMainLooper());
            }
        }
    }

    /** The last fix, with its address; a location with no fix and an empty address before one. */
    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        AMapLocation fix = new AMapLocation(location);
        fix.setAddress(lastLocation.getAddress() == null ? "" : lastLocation.getAddress());
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                fix.setAddress(addresses.get(0).getAddressLine(0));
                PreferenceUtil.getInstance(context, "location").setPrefString("address", fix.getAddress());
            }
        } catch (IOException ignored) {
            // No address service: the fix keeps the last address.
        }
        lastLocation = fix;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
