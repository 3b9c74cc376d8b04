/*
 * Hands out increasing ids from two static counters, one for bids and one for pids; each restarts
 * at 1 after Integer.MAX_VALUE, and assure only raises the bid counter.
 */
package com.torvevia.wp.om;

public class OMBidGenerator {
	
	private static int _nextBid = 0;

	private static int _nextPid = 0;

	public static int getNext() {
		if (_nextBid == Integer.MAX_VALUE){
			_nextBid = 0;
		}
		return ++_nextBid;
	}

	public static void assure(int newNext) {
		if (_nextBid < newNext) {
			_nextBid = newNext;
		}
	}
	
	public static int getNextPID(){
		if (_nextPid == Integer.MAX_VALUE)
			_nextPid = 0;
		return ++_nextPid;
	}

	public static void reset() {
		_nextBid = 0;
		_nextPid = 0;
	}

}
