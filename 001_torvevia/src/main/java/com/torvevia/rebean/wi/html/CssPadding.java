package com.torvevia.rebean.wi.html;

/**
 * Holds padding values, optionally paired with border thicknesses, and turns them into a CSS
 * padding declaration.
 */
public final class CssPadding {

    /**
     * Sets the padding values.
     * @param paddingValues int[]
     */
    public void setValue(int[] paddingValues) {
        this.paddingValues = paddingValues;
    }

    /**
     * Sets the padding and border thickness values.
     * @param paddingValues int[]
     * @param borderThicknessValues int[]
     */
    public void setValue(int[] paddingValues, int[] borderThicknessValues) {
        // Until this is called, every border thickness is 0.
        this.paddingValues = paddingValues;
        this.borderThicknessValues = borderThicknessValues;
    }

    public int getTopPadding() {
        // The getters read top, right, bottom and left from indexes 0, 1, 2 and 3 and need a
        // four-element array; shorter arrays make them throw.
        return paddingValues[0];
    }

    public int getLeftPadding() {
        return paddingValues[3];
    }

    public int getRightPadding() {
        return paddingValues[1];
    }

    public int getBottomPadding() {
        return paddingValues[2];
    }

    /**
     * Gets the CSS padding style used in the cell in order to display its content with correct vertical alignment. The border thickness values are subtracted from the padding.
     *
     * @return java.lang.String
     */
    public final String toString() {
        // Every side's border thickness is taken away from its padding, and a result of zero or
        // less is written as 0. With one padding of 5 and borders {1,0,6,2}, the output is
        // "padding:4px 5px 0px 3px;".
        StringBuffer cssPaddingStyle = new StringBuffer();
        cssPaddingStyle.append("padding:");
        if (1 == paddingValues.length) {
            // Generates the same value for all sides.
            for (int i = 0; i < borderThicknessValues.length; i++) {
                if (0 < borderThicknessValues[i]) {
                    // Consider border.
                    int paddingValue = (paddingValues[0]
                            - borderThicknessValues[i]);
                    if (0 < paddingValue) {
                        cssPaddingStyle.append(paddingValue);
                    } else {
                        cssPaddingStyle.append('0');
                    }
                } else {
                    cssPaddingStyle.append(paddingValues[0]);

                }
                if (i < borderThicknessValues.length - 1) {
                    cssPaddingStyle.append("px");
                    cssPaddingStyle.append(' ');
                }
            }

        } else if (2 == paddingValues.length) {
            // Generates vertical and horizontal padding values.
            // Vertical padding first
            if (0 < (borderThicknessValues[0] + borderThicknessValues[2])) {
                // Consider borders.
                int vPadding = ((2 * paddingValues[0]) - (borderThicknessValues[0] + borderThicknessValues[2]));
                if (0 < vPadding) {
                    cssPaddingStyle.append(vPadding / 2);
                } else {
                    cssPaddingStyle.append('0');
                }
            } else {
                cssPaddingStyle.append(paddingValues[0]);
            }
            // A two-value padding writes two values: vertical first, then horizontal.
            cssPaddingStyle.append("px");
            cssPaddingStyle.append(' ');

            // Horizontal 
            if (0 < (borderThicknessValues[1] + borderThicknessValues[3])) {
                // Consider borders.
                int hPadding = ((2 * paddingValues[1]) - (borderThicknessValues[1] + borderThicknessValues[3]));
                if (0 < hPadding) {
                    cssPaddingStyle.append(hPadding / 2);
                } else {
                    cssPaddingStyle.append('0');
                }
            } else {
                cssPaddingStyle.append(paddingValues[1]);
            }

        } else if (4 == paddingValues.length) {
            // Generates padding for top, right, bottom and left values.
            for (int i = 0; i < borderThicknessValues.length; i++) {
                if (0 < borderThicknessValues[i]) {
                    // Consider border.
                    int paddingValue = (paddingValues[i] - borderThicknessValues[i]);
                    if (0 < paddingValue) {
                        cssPaddingStyle.append(paddingValue);
                    } else {
                        cssPaddingStyle.append('0');
                    }
                } else {
                    cssPaddingStyle.append(paddingValues[i]);
                }
                if (i < borderThicknessValues.length - 1) {
                    cssPaddingStyle.append("px");
                    cssPaddingStyle.append(' ');
                }
            }
        }
        // The final unit and the semicolon are added once at the end, since the loops add "px "
        // only between values.
        cssPaddingStyle.append("px;");

        return cssPaddingStyle.toString();
    }

    //
    // Private declarations
    //

    /**
     * the array contains: 4 different values (top, right, bottom, left). 2 different values (vertical, horizontal). 1 value (paddingSize).
     */
    private int[] paddingValues;
    /**
     * the array contains: 4 values (top, right, bottom, left).
     */
    private int[] borderThicknessValues = new int[4];
}
