// Stand-in for the map library's common type PositioningManager: passes Android LocationManager fixes to
// weakly held listeners as GeoPositions.
package com.here.android.mpa.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nokia.maps.MapsEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PositioningManager {
    public enum LocationMethod { NONE, GPS, NETWORK, GPS_NETWORK }

    public enum LocationStatus { AVAILABLE, OUT_OF_SERVICE }

    public interface OnPositionChangedListener {
        void onPositionUpdated(LocationMethod method, GeoPosition position, boolean isMapMatched);

        void onPositionFixChanged(LocationMethod method, LocationStatus status);
    }

    private static PositioningManager s_instance;

    private final List<WeakReference<OnPositionChangedListener>> m_listeners = new ArrayList<>();
    private LocationManager m_locationManager;
    private Context m_context;
    private LocationMethod m_method = LocationMethod.NONE;
    private LocationStatus m_status;
    private int m_fixCount;

    private final LocationListener m_locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // out of service once none of the providers listened to is on
            LocationManager lm = m_locationManager;
            if (lm != null && !(m_method != LocationMethod.NETWORK && lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    && !(m_method != LocationMethod.GPS && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                setStatus(methodOf(provider), LocationStatus.OUT_OF_SERVICE);
            }
        }
    };

    private PositioningManager() {
    }

    public static synchronized PositioningManager getInstance() {
        if (s_instance == null) {
            s_instance = new PositioningManager();
        }
        return s_instance;
    }

    public void addListener(WeakReference<OnPositionChangedListener> listener) {
        synchronized (m_listeners) {
            m_listeners.add(listener);
        }
    }

    public void removeListener(OnPositionChangedListener listener) {
        synchronized (m_listeners) {
            for (int i = m_listeners.size() - 1; i >= 0; i--) {
                OnPositionChangedListener l = m_listeners.get(i).get();
                if (l == null || l == listener) {
                    m_listeners.remove(i);
                }
            }
        }
    }

    /**
     * Listens to the LocationManager's GPS and/or network provider on the main looper; the newest
     * last known location, if any, is passed on first. False without a context or provider.
     */
    public boolean start(LocationMethod method) {
        Context context = MapsEngine.getContext();
        if (context == null || method == null || method == LocationMethod.NONE) {
            return false;
        }
        stop();
        m_context = context;
        m_locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (m_locationManager == null) {
            return false;
        }
        List<String> providers = new ArrayList<>();
        if (method != LocationMethod.NETWORK) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (method != LocationMethod.GPS) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        Location last = null;
        boolean started = false;
        for (String provider : providers) {
            try {
                m_locationManager.requestLocationUpdates(provider, 0L, 0f, m_locationListener, Looper.getMainLooper());
                started = true;
                Location known = m_locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider missing or not permitted: the other one may still work
            }
        }
        if (!started) {
            m_locationManager = null;
            return false;
        }
        m_method = method;
        if (last != null) {
            final Location fix = last;
            final int fixCount = m_fixCount;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // skipped when stopped or when a live fix came first
                    if (m_locationManager != null && m_fixCount == fixCount) {
                        onFix(fix);
                    }
                }
            });
        }
        return true;
    }

    public void stop() {
        if (m_locationManager != null) {
            m_locationManager.removeUpdates(m_locationListener);
            m_locationManager = null;
        }
        m_method = LocationMethod.NONE;
        m_status = null;
    }

    /** Listening, in the running application. */
    public boolean isActive() {
        return m_locationManager != null && m_context == MapsEngine.getContext();
    }

    private void onFix(Location location) {
        m_fixCount++;
        LocationMethod method = methodOf(location.getProvider());
        GeoPosition position = new GeoPosition(new GeoCoordinate(location.getLatitude(), location.getLongitude(), location.getAltitude()),
                location.hasSpeed() ? location.getSpeed() : 0.0, location.hasBearing() ? location.getBearing() : 0.0);
        setStatus(method, LocationStatus.AVAILABLE);
        for (OnPositionChangedListener l : liveListeners()) {
            // Updates from this stub always report isMapMatched as false, while the library's
            // manager can deliver map-matched positions.
            l.onPositionUpdated(method, position, false);
        }
    }

    private void setStatus(LocationMethod method, LocationStatus status) {
        if (status != m_status) {
            m_status = status;
            for (OnPositionChangedListener l : liveListeners()) {
                l.onPositionFixChanged(method, status);
            }
        }
    }

    private static LocationMethod methodOf(String provider) {
        return LocationManager.GPS_PROVIDER.equals(provider) ? LocationMethod.GPS : LocationMethod.NETWORK;
    }

    private List<OnPositionChangedListener> liveListeners() {
        List<OnPositionChangedListener> live = new ArrayList<>();
        synchronized (m_listeners) {
            for (int i = m_listeners.size() - 1; i >= 0; i--) {
                OnPositionChangedListener l = m_listeners.get(i).get();
                if (l == null) {
                    m_listeners.remove(i);
                } else {
                    live.add(0, l);
                }
            }
        }
        return live;
    }
}
