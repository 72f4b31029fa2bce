// Stand-in for the transit route API's fare.
package com.here.transit.api.client.model;

public class FareInfo {
    public String name;
    public String currency;
    public double price;
}
