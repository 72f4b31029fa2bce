package com.nokia.maps.nlp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Source of RouteCalculation sequence ids, counting up from 1.
 */
class SequenceIds {

    static final AtomicInteger counter = new AtomicInteger(0);
}
