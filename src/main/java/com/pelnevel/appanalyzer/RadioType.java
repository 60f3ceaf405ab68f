package com.pelnevel.appanalyzer;

/**
 * Record that can tell its type name.
 */
public interface RadioType {
    /**
     * Returns a fixed type name; NrRadio returns "radio_nr".
     */
    String getType();
}
