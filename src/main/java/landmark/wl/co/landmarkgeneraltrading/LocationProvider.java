/*
 * Delivers location fixes to one callback. connect() registers this object as the listener on each
 * enabled provider and also passes on each provider's cached fix. onLocationChanged then forwards
 * every live fix unchanged until disconnect() removes the listener. The callback can receive
 * several fixes in a row, from different providers, in no order of accuracy.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Hands location fixes from Android's LocationManager to a LocationCallback between connect()
 * and disconnect(). Without the fine location permission nothing is requested or handed on.
 */
public class LocationProvider implements LocationListener {

    public interface LocationCallback {
        void handleNewLocation(Location location);
    }

    /**
     * These are passed to requestLocationUpdates as the minimum time, 10 000 ms, and the minimum
     * distance, 10 m, between updates.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context mContext;
    private final LocationCallback mLocationCallback;
    private final LocationManager mLocationManager;

    public LocationProvider(Context context, LocationCallback callback) {
        mContext = context;
        mLocationCallback = callback;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts updates from every enabled provider and hands on the last known fix of each, if any.
     */
    public void connect() {
        // Without the fine location permission, connect returns with no signal to the caller, so
        // the callback simply never fires.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getProviders(true) lists only the providers enabled right now. A provider switched on
        // later is not picked up, because onProviderEnabled does nothing.
        for (String provider : mLocationManager.getProviders(true)) {
            mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            // The cached fix may be old. It is handed on right after registering, so the callback
            // can run inside connect(), once for each provider that has one.
            Location last = mLocationManager.getLastKnownLocation(provider);
            if (last != null) {
                mLocationCallback.handleNewLocation(last);
            }
        }
    }

    public void disconnect() {
        // One call removes this listener from every provider it was registered on.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocationCallback.handleNewLocation(location);
    }

    /**
     * Status and enable or disable events have empty bodies; only onLocationChanged passes
     * anything on.
     */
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
