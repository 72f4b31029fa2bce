// Stands in for the map library's place contact entry (com.here.android.mpa.search.ContactDetail).
package com.here.android.mpa.search;

public class ContactDetail {

    private final String m_label;
    private final String m_value;

    ContactDetail(String label, String value) {
        m_label = label;
        m_value = value;
    }

    /** "phone" or "website". */
    public String getLabel() {
        return m_label;
    }

    public String getValue() {
        return m_value;
    }
}
