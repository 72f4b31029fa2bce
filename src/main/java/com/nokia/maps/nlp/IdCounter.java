package com.nokia.maps.nlp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Source of PlaceFinder ids; the first id handed out is 1, so 0 means "no id".
 */
class IdCounter {

    /**
     * This is atomic, so ids taken from several threads stay distinct.
     */
    static final AtomicInteger counter = new AtomicInteger(0);
}
