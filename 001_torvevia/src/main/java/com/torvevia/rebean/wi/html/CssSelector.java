/*
 * Turns a bit set of ExtraStyleSelector flags into CSS, either as space-separated short class
 * names or as matching inline declarations, so a caller can use whichever form it needs. Callers
 * combine flags with |; for example, OVH|NPD is 512|32 = 544. Each method tests every flag on its
 * own and appends a fixed text for each one set. The two methods visit the flags in different
 * orders, so their outputs differ in sequence while covering the same ten flags.
 */
package com.torvevia.rebean.wi.html;

/**
 * CssSelector Contains routines that generate optimized set of css class or style selectors depending of the context.
 *
 */
public final class CssSelector {

    /**
     * Returns a combination of css class selectors.
     * 
     * @param cssSelector int
     * @return java.lang.String
     */
    public static String GetClassSelector(int cssSelector) {
        // Class names are appended in a fixed order: ap, dt, bc, nwt, dib, npd, rp, tal, ovh, vai.
        // For example, 544 gives "npd ovh " and OVH|VAI = 640 gives "ovh vai"; NONE gives the
        // empty string.
        StringBuffer style = new StringBuffer();

        // Masking with a single-bit constant and comparing back to it is true exactly when that
        // bit is set. Bits not named in ExtraStyleSelector are ignored.
        if (ExtraStyleSelector.AP == ((ExtraStyleSelector.AP) & cssSelector)) {
            style.append("ap ");
        }
        if (ExtraStyleSelector.DT == ((ExtraStyleSelector.DT) & cssSelector)) {
            style.append("dt ");
        }
        if (ExtraStyleSelector.BC == ((ExtraStyleSelector.BC) & cssSelector)) {
            style.append("bc ");
        }
        if (ExtraStyleSelector.NWT == ((ExtraStyleSelector.NWT) & cssSelector)) {
            style.append("nwt ");
        }
        if (ExtraStyleSelector.DIB == ((ExtraStyleSelector.DIB) & cssSelector)) {
            style.append("dib ");
        }
        if (ExtraStyleSelector.NPD == ((ExtraStyleSelector.NPD) & cssSelector)) {
            style.append("npd ");
        }
        if (ExtraStyleSelector.RP == ((ExtraStyleSelector.RP) & cssSelector)) {
            style.append("rp ");
        }
        if (ExtraStyleSelector.TAL == ((ExtraStyleSelector.TAL) & cssSelector)) {
            style.append("tal ");
        }
        if (ExtraStyleSelector.OVH == ((ExtraStyleSelector.OVH) & cssSelector)) {
            style.append("ovh ");
        }
        if (ExtraStyleSelector.VAI == ((ExtraStyleSelector.VAI) & cssSelector)) {
            // vai alone has no trailing space, so the result ends in a space whenever some flag is
            // set but VAI is not.
            style.append("vai");
        }

        return style.toString();
    }

    /**
     * Returns the inline style declarations matching the selectors.
     * 
     * @param cssSelector int
     * @return java.lang.String
     */
    public static String GetInlineStyleSelector(int cssSelector) {

        // Every declaration ends with a semicolon, so the results can be appended straight onto
        // other style text. For example, DT|BC = 3 gives
        // "border-collapse:collapse;table-layout:fixed;", because BC is tested before DT here.
        StringBuffer style = new StringBuffer();

        if (ExtraStyleSelector.AP == ((ExtraStyleSelector.AP) & cssSelector)) {
            style.append("position:absolute;");
        }
        if (ExtraStyleSelector.BC == ((ExtraStyleSelector.BC) & cssSelector)) {
            style.append("border-collapse:collapse;");
        }
        if (ExtraStyleSelector.DIB == ((ExtraStyleSelector.DIB) & cssSelector)) {
            style.append("display:inline-block;");
        }
        if (ExtraStyleSelector.DT == ((ExtraStyleSelector.DT) & cssSelector)) {
            style.append("table-layout:fixed;");
        }
        if (ExtraStyleSelector.NPD == ((ExtraStyleSelector.NPD) & cssSelector)) {
            style.append("padding:0px;");
        }
        if (ExtraStyleSelector.NWT == ((ExtraStyleSelector.NWT) & cssSelector)) {
            style.append("white-space:nowrap;");
        }
        if (ExtraStyleSelector.RP == ((ExtraStyleSelector.RP) & cssSelector)) {
            style.append("position:relative;");
        }
        if (ExtraStyleSelector.TAL == ((ExtraStyleSelector.TAL) & cssSelector)) {
            style.append("text-align:left;");
        }
        if (ExtraStyleSelector.VAI == ((ExtraStyleSelector.VAI) & cssSelector)) {
            style.append("vertical-align:inherit;");
        }
        // OVH comes last here but before vai in GetClassSelector. OVH|NPD = 544 gives
        // "padding:0px;overflow:hidden;".
        if (ExtraStyleSelector.OVH == ((ExtraStyleSelector.OVH) & cssSelector)) {
            style.append("overflow:hidden;");
        }

        return style.toString();
    }

    //
    // Enumeration of css selector names
    //
    public static class ExtraStyleSelector {

        /**
         * Each value is a distinct power of two, so any set of flags combines with | into one int
         * without overlap. NONE adds no bit, and both methods return an empty string for it.
         */
        public static final int NONE = 0;
        /**
         * table layout
         */
        public static final int DT = 1;
        /**
         * border-collapse
         */
        public static final int BC = 2;
        /**
         * absolute positionning
         */
        public static final int AP = 4;
        /**
         * relative positionning
         */
        public static final int RP = 8;
        /**
         * no wrap
         */
        public static final int NWT = 16;
        /**
         * no padding
         */
        public static final int NPD = 32;
        /**
         * display inline-block
         */
        public static final int DIB = 64;
        /**
         * vertical align
         */
        public static final int VAI = 128;
        /**
         * text align left
         */
        public static final int TAL = 256;
        /**
         * overflow hidden
         */
        public static final int OVH = 512;
    }
}
