/*
 * Names six configuration sections as plain enum constants that carry no data.
 */
package com.telnevo.shaderpaper.preferences;

public enum ConfigSection {
  DETAIL, TIME, EXTRA, GYRO, PROGRAM, SHAPE
}
