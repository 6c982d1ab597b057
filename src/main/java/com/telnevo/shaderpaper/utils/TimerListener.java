/*
 * A marker interface with no methods; ElapsedTimer only stores an instance of it.
 */
package com.telnevo.shaderpaper.utils;

public interface TimerListener {
}
