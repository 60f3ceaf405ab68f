package com.fennofen.mysingtel.container;

/**
 * Value handed to TimeSpanListener. It is built from a start and an end value.
 */
public class TimeSpan {
    public TimeSpan(long start, long end){

    }
}
