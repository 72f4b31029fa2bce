// Stands in for the map library's NLP entry class (com.here.android.mpa.nlp.Nlp); only its Reply type is used.
package com.here.android.mpa.nlp;

public final class Nlp {

    /** A consumer's answer to a request it was offered; CONSUMED means it took the request over. */
    public enum Reply {
        CONSUMED
    }

    private Nlp() {
    }
}
