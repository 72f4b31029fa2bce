// Stands in for the map library's NLP error (com.here.android.mpa.nlp.Error): a kind (NONE or FAILED) with a message.
package com.here.android.mpa.nlp;

public class Error {

    public static final Error NONE = new Error("NONE", "");
    public static final Error FAILED = new Error("FAILED", "");

    private final String m_kind;
    private final String m_message;

    private Error(String kind, String message) {
        m_kind = kind;
        m_message = message;
    }

    /** An error of the given kind carrying the message. */
    public static Error create(Error kind, String message) {
        return new Error(kind.m_kind, message);
    }

    public String getMessage() {
        return m_message;
    }

    @Override
    public String toString() {
        return m_kind + (m_message.isEmpty() ? "" : ": " + m_message);
    }
}
