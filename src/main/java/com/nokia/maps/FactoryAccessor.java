package com.nokia.maps;

/**
 * Creates the public object around an impl; registered by the public class.
 */
public interface FactoryAccessor<P, I> {

    /**
     * This is called with an existing impl and returns the public object wrapping it.
     */
    P create(I impl);
}
