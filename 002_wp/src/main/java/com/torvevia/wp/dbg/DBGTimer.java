package com.torvevia.wp.dbg;

/**
 * This utility class is used to help time machine operations.
 */
public class DBGTimer {
   private long start;
   public DBGTimer() {
      reset();
    }
    public void reset() {
        // This uses wall-clock milliseconds, so a change to the system clock shifts the elapsed
        // value, which can even go negative.
        start = System.currentTimeMillis();
    }
    /**
     * Returns milliseconds elapsed since creation or reset.
     */
    public long getMillis() {
        return(System.currentTimeMillis() - start);
    }
    public String toString() {
        return(Long.toString(getMillis()) + " ms");
    }
    public boolean equals(Object obj) {
        if(obj == this)
            return true;
        // Need the following check since equals has to deal with 'null'
        if ((obj == null) || (!(obj instanceof DBGTimer)))
            return false;
        // Two timers are equal when they started in the same millisecond, for example when created
        // back to back.
        return(((DBGTimer)obj).start == start);
    }
}
