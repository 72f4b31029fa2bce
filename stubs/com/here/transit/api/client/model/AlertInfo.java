// Stand-in for the transit route API's service alert.
package com.here.transit.api.client.model;

public class AlertInfo {
    public String text;
}
