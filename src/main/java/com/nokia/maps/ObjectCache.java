package com.nokia.maps;

/**
 * Maps a public wrapper back to the impl it holds; registered by the public class.
 */
public interface ObjectCache<P, I> {

    /**
     * Returns the impl behind publicObject. The impl copy constructors read settings through this.
     */
    I get(P publicObject);
}
