package com.fennofen.mysingtel.container;

/**
 * Value handed to TimeSpanListener. It is built from the content length and the bytes read so far.
 */
public class TimeSpan {
    public TimeSpan(long contentLength, long bytesRead){

    }
}
