/*
 * Holds three process-wide lists of untyped objects, created once when the class loads and
 * returned by reference, so every caller reads and changes the same lists.
 */
package com.pelnevel.appanalyzer;

import java.util.ArrayList;

class SharedLists {
    private static ArrayList<Object> first = new ArrayList<>();
    private static ArrayList<Object> second = new ArrayList<>();
    private static ArrayList<Object> third = new ArrayList<>();
    public static ArrayList<Object> getFirst() {
        return first;
    }
    public static ArrayList<Object> getThird() {
        return third;
    }
    public static ArrayList<Object> getSecond() {
        return second;
    }
}
