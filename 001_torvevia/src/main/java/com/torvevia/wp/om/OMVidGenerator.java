/*
 * Hands out increasing ids from 1 to Integer.MAX_VALUE, then starts again at 1; reset restarts the
 * count.
 */
package com.torvevia.wp.om;

public class OMVidGenerator {
	private static int _nextVid = 0;
    public static int getNext() {
        if (_nextVid == Integer.MAX_VALUE) {
            _nextVid = 0;
        }
        return ++_nextVid;
    }
    public static void reset() {
        _nextVid = 0;
    }
}
