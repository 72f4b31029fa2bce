package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Alert;
import com.here.transit.api.client.model.AlertInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

/**
 * Immutable service alert, with equality over its text.
 */
public class AlertImpl {
    static {
        ClassInitializer.initialize(Alert.class);
    }

    AlertImpl(AlertInfo data) {
        text = (data.text != null) ? data.text : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        return text.equals(((AlertImpl) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    private String text;

    private static FactoryAccessor<Alert, AlertImpl> factory;
    public static void setFactory(FactoryAccessor<Alert, AlertImpl> factory) {
        AlertImpl.factory = factory;
    }
    static Alert createAlert(AlertImpl alert) {
        return (alert != null) ? factory.create(alert) : null;
    }
}
