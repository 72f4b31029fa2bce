// Stand-in for the map library's routing interface Router: an asynchronous route calculator.
package com.here.android.mpa.routing;

public interface Router<T, E> {
    interface Listener<T, E> {
        /** percent done, 0..100. */
        void onProgress(int percentage);

        void onCalculateRouteFinished(T result, E error);
    }

    void calculateRoute(RoutePlan plan, Listener<T, E> listener);

    void cancel();
}
