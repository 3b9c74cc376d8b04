package com.torvevia.wp.om;

import java.awt.Point;

/**
 * OMAttachmentHandler is a document-level interface to implement 
 * in order to be able to reply to a request during
 * attachment processing. 
 */
public interface OMAttachmentHandler {
	/** 
	 * Called on attachment processing when an invalid object
	 * position is detected.
	 * @param attach attachment  
	 * @param newFromX requested x pos. of the object
	 * @param newFromY requested y pos. of the object
	 * @param realFromX minimal x pos. allowed by the anchor
	 * @param realFromY minimal y pos. allowed by the anchor
	 * @param realMinX current x pos. of the object
	 * @param realMinY current y pos. of the object
	 * @return the position to use, or null
	 */
	public Point requestInvalidPosition(
		OMAttachment attach,
		int newFromX,
		int newFromY,
		int realFromX,
		int realFromY,
		int realMinX,
		int realMinY);

}
