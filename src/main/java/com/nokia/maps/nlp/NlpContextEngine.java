package com.nokia.maps.nlp;

import com.here.android.mpa.common.GeoCoordinate;

/**
 * The NLP service as guidance sees it: where the user is, and where errors are shown or spoken.
 */
public interface NlpContextEngine {

    /**
     * Supplies the position that place searches and map re-centring start from.
     */
    interface FinderProvider {
        GeoCoordinate getCoordinate();
    }

    /**
     * Reports to the user.
     */
    interface OutputController {
        void showError(String message);
    }

    /**
     * Null while no position source is attached.
     */
    FinderProvider getFinderProvider();

    OutputController getOutputController();
}
