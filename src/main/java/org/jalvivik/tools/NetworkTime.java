package org.jalvivik.tools;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * A moment in time, taken when the instance is made.
 */
public final class NetworkTime {

    /**
     * Captured at construction, so every toString call returns the same moment, in the JVM's
     * default time zone.
     */
    private final GregorianCalendar time = new GregorianCalendar();

    /**
     * @return the moment as an XML dateTime, e.g. 2026-12-12T13:06:00.123Z
     */
    @Override
    public String toString() {
        try {
            // A factory is made on each call. A missing XML datatype implementation becomes an
            // unchecked IllegalStateException.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(time).toXMLFormat();
        } catch (final DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
