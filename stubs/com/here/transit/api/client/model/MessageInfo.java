// Stand-in for the transit route API's message attached to a stop.
package com.here.transit.api.client.model;

public class MessageInfo {
    public String text;
}
