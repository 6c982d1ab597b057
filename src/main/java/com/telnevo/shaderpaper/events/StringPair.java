package com.telnevo.shaderpaper.events;

/**
 * Holds two strings in argument order: data becomes first and data1 becomes second.
 */
public class StringPair {
    public String first;
    public String second;

    public StringPair(String data, String data1) {
        first = data;
        second = data1;
    }

}
