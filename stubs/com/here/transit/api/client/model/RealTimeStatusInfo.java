// Stand-in for the transit route API's real-time information of a stop time.
package com.here.transit.api.client.model;

import java.util.Date;
import java.util.Optional;

public class RealTimeStatusInfo {
    /** The expected time, where it differs from the timetable. */
    public Optional<Date> time = Optional.empty();
}
