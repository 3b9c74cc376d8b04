/*
 * Two fixed direction values, FORWARD and REVERSE; the private constructor allows no others, and
 * getIntValue gives 0 and 1 respectively.
 */
package com.torvevia.rebean.wi;

final class Direction {
  public static Direction FORWARD = new Direction(0);
  public static Direction REVERSE = new Direction(1);

  private int value;

  private Direction(int value) {
     this.value = value;
  }

  public int getIntValue() {
     return value;
  }
}
