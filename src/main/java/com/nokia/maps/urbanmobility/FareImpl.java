/*
 * Turns one FareInfo record of the transit API into a value whose name and currency are never
 * null, then into the public Fare through a factory that setFactory must install before createFare
 * gets a non-null argument.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Fare;
import com.here.transit.api.client.model.FareInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

/**
 * Immutable ticket price, with equality over name, currency and price.
 */
public class FareImpl {
    static {
        ClassInitializer.initialize(Fare.class);
    }

    FareImpl(FareInfo data) {
        name = (data.name != null) ? data.name : "";
        currency = (data.currency != null) ? data.currency : "";
        price = data.price;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FareImpl that = (FareImpl) o;

        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, matching Double.hashCode
        // below, so equal fares always hash alike.
        return Double.compare(price, that.price) == 0 && name.equals(that.name) && currency.equals(that.currency);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + currency.hashCode();
        result = 31 * result + Double.valueOf(price).hashCode();
        return result;
    }

    private String name;
    private String currency;
    private double price;

    private static FactoryAccessor<Fare, FareImpl> factory;
    public static void setFactory(FactoryAccessor<Fare, FareImpl> factory) {
        FareImpl.factory = factory;
    }
    static Fare createFare(FareImpl fare) {
        // A null fare gives null without touching the factory.
        return (fare != null) ? factory.create(fare) : null;
    }
}
