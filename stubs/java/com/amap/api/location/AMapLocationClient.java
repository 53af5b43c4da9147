// Stand-in for AMap's AMapLocationClient (com.amap.api.location), which no registry serves: only
// the members the app calls, handing on to android.location. startLocation takes the newest last
// known position of the enabled providers (GPS, network) and otherwise listens for the
// next update; in once mode it stops after the first answer and reports a failure when none comes
// within ONCE_TIMEOUT_MS. Each position gets its address from android.location.Geocoder off the
// main thread (empty fields when there is no geocoder or it finds nothing); the listener is
// answered on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * startLocation keeps the update listener and the once-mode timeout in fields, and stop clears
 * both. stop is reached from stopLocation, from onDestroy, from the first update in once mode and
 * from the timeout. Every answer passes through deliver, which reads listener only when the posted
 * task runs, so onDestroy also silences answers already queued.
 */
public class AMapLocationClient {

    private static final long ONCE_TIMEOUT_MS = 30000;
    private static final long UPDATE_INTERVAL_MS = 2000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener updatesListener;
    private Runnable timeout;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final boolean once = option.isOnceLocation();
        try {
            List<String> providers = new ArrayList<>();
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager != null && manager.getAllProviders().contains(p) && manager.isProviderEnabled(p)) providers.add(p);
            }
            if (providers.isEmpty()) {
                deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位服务未开启"));
                return;
            }
            Location newest = null;
            for (String p : providers) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) newest = l;
            }
            if (newest != null) {
                locate(newest);
                if (once) return;
            }
            updatesListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (once) stop(manager);
                    locate(location);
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
            };
            for (String p : providers) {
                manager.requestLocationUpdates(p, UPDATE_INTERVAL_MS, 0, updatesListener, Looper.getMainLooper());
            }
            if (once) {
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        stop(manager);
                        deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位超时"));
                    }
                };
                mainHandler.postDelayed(timeout, ONCE_TIMEOUT_MS);
            }
        } catch (SecurityException e) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
        }
    }

    /** Stops listening for updates and the once-mode timeout. */
    public void stopLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) stop(manager);
    }

    /** Stops as stopLocation does, and the listener is answered no more. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void stop(LocationManager manager) {
        if (updatesListener != null) manager.removeUpdates(updatesListener);
        updatesListener = null;
        if (timeout != null) mainHandler.removeCallbacks(timeout);
        timeout = null;
    }

    /** Looks the address up off the main thread, then answers the listener. */
    private void locate(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AMapLocation result = new AMapLocation(location);
                Address a = null;
                try {
                    if (Geocoder.isPresent()) {
                        List<Address> found = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) a = found.get(0);
                    }
                } catch (Exception e) {
                    a = null;
                }
                if (a != null) {
                    String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    result.setAddressFields(text(a.getAdminArea()), text(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea()),
                            text(a.getSubLocality()), text(a.getPostalCode()), text(line));
                    Bundle extras = result.getExtras() != null ? result.getExtras() : new Bundle();
                    extras.putString("desc", text(line));
                    result.setExtras(extras);
                }
                deliver(result);
            }
        }).start();
    }

    private static String text(String s) {
        return s != null ? s : "";
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }
}
