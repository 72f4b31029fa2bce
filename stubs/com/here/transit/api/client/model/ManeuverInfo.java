// Stand-in for the transit route API's walk maneuver; it is the SDK's maneuver model.
package com.here.transit.api.client.model;

import com.here.transit.sdk.core.model.ManeuverModel;

public class ManeuverInfo extends ManeuverModel {
}
