// Stand-in for the map library's routing type CoreRouter: routes through the plan's waypoints in straight
// lines, reporting progress and the result on the main looper.
package com.here.android.mpa.routing;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;
import com.nokia.maps.RouteImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreRouter implements Router<List<RouteResult>, RoutingError> {
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private Runnable m_pending;
    private Listener<List<RouteResult>, RoutingError> m_listener;

    /**
     * Posts the calculation to the main looper: progress, then one result, or an empty list and
     * INVALID_PARAMETERS for fewer than two waypoints or an invalid one. A busy router cancels its run
     * first (that listener then hears ROUTING_CANCELLED, also on the main looper).
     */
    @Override
    public synchronized void calculateRoute(final RoutePlan plan, final Listener<List<RouteResult>, RoutingError> listener) {
        cancel();
        m_listener = listener;
        m_pending = new Runnable() {
            @Override
            public void run() {
                synchronized (CoreRouter.this) {
                    if (m_pending != this) {
                        return;
                    }
                    m_pending = null;
                    m_listener = null;
                }
                boolean valid = plan != null && plan.getWaypointCount() >= 2;
                for (int i = 0; valid && i < plan.getWaypointCount(); i++) {
                    GeoCoordinate c = plan.getWaypoint(i).getOriginalPosition();
                    valid = c != null && c.isValid();
                }
                if (!valid) {
                    listener.onCalculateRouteFinished(Collections.<RouteResult>emptyList(), RoutingError.INVALID_PARAMETERS);
                    return;
                }
                listener.onProgress(0);
                RouteImpl route = new RouteImpl(plan);
                listener.onProgress(100);
                List<RouteResult> results = new ArrayList<>();
                results.add(RouteResult.create(route));
                listener.onCalculateRouteFinished(results, RoutingError.NONE);
            }
        };
        m_handler.post(m_pending);
    }

    @Override
    public void cancel() {
        final Listener<List<RouteResult>, RoutingError> listener;
        synchronized (this) {
            if (m_pending == null) {
                return;
            }
            m_handler.removeCallbacks(m_pending);
            m_pending = null;
            listener = m_listener;
            m_listener = null;
        }
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCalculateRouteFinished(Collections.<RouteResult>emptyList(), RoutingError.ROUTING_CANCELLED);
            }
        });
    }
}
