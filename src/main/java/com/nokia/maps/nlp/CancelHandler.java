package com.nokia.maps.nlp;

import com.nokia.maps.Logger;

/**
 * Told when a route calculation is cancelled, before its routes are.
 */
class CancelHandler {

    /**
     * Returns whether the calculation had routes whose calculation is being cancelled.
     */
    static boolean onCancel(RouteCalculation calculation) {
        // A null or empty calculation counts as nothing pending, and nothing is logged.
        boolean pending = calculation != null && !calculation.isEmpty();
        if (pending) {
            Logger.debug("here_nlp", "*** Cancel routes calculation: " + calculation.getRouteCount() + " route(s)");
        }
        return pending;
    }
}
