/*
 * Declares an editable element's editing graphics, preview text and bounds.
 */
package com.torvevia.wp.cpi;

import java.awt.Rectangle;

public interface CPIEditable {
    public CPIGraphics getEditGraphics();

    public String getPreviewText();

    public Rectangle getExtent();
}
