// Stands in for the map library's postal address (com.here.android.mpa.search.Address).
package com.here.android.mpa.search;

import java.util.Arrays;

/**
 * Holds five text fields; the copy constructor copies all of them, equals and hashCode compare all
 * five, and toString gives the one-line text alone.
 */
public class Address {

    private String m_text = "";
    private String m_houseNumber = "";
    private String m_street = "";
    private String m_postalCode = "";
    private String m_city = "";

    public Address() {
    }

    public Address(Address other) {
        m_text = other.m_text;
        m_houseNumber = other.m_houseNumber;
        m_street = other.m_street;
        m_postalCode = other.m_postalCode;
        m_city = other.m_city;
    }

    /** The whole address on one line, e.g. "Unter den Linden 5, 10117 Berlin". */
    public String getText() {
        return m_text;
    }

    public Address setText(String text) {
        m_text = text;
        return this;
    }

    public String getHouseNumber() {
        return m_houseNumber;
    }

    public Address setHouseNumber(String houseNumber) {
        m_houseNumber = houseNumber;
        return this;
    }

    public String getStreet() {
        return m_street;
    }

    public Address setStreet(String street) {
        m_street = street;
        return this;
    }

    public String getPostalCode() {
        return m_postalCode;
    }

    public Address setPostalCode(String postalCode) {
        m_postalCode = postalCode;
        return this;
    }

    public String getCity() {
        return m_city;
    }

    public Address setCity(String city) {
        m_city = city;
        return this;
    }

    private Object[] fields() {
        return new Object[] { m_text, m_houseNumber, m_street, m_postalCode, m_city };
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Address && Arrays.equals(fields(), ((Address) obj).fields());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fields());
    }

    @Override
    public String toString() {
        return m_text;
    }
}
