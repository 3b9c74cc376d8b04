/*
 * Extends CPIGraphics with font, alignment and attribute views of the same graphics state. Each
 * view is built lazily on first use, holding this decoration, and is then reused. The setters
 * follow one pattern: they do nothing while istAlternateStyle() is true, make the current view
 * inherit from the parent when given null, and otherwise have the given view apply itself to this
 * decoration.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.cpi.CPIGFont;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIUtils;

import java.awt.Color;
import java.io.Serializable;

public class DecorationImpl extends CPIGraphics implements Decoration, Serializable {
   private static Logger m_logger = Logger.getInstance(com.torvevia.rebean.wi.Decoration.class.getName());
   private FontImpl _font;
   private AlignmentImpl _alignment;
   private AttributesImpl _attributes;

   public DecorationImpl() {
      if (m_logger.isInfoEnabled())
         m_logger.info("Decoration()");
   }

   protected DecorationImpl(CPIGraphics cg) {
      super(cg);
      if (m_logger.isInfoEnabled())
         m_logger.info("Decoration() cg=" + cg);
   }

   public DecorationImpl(CPIGFont gFont, Color backgroundColor, Color foreColor) {
      super(gFont, backgroundColor, foreColor);
      if (m_logger.isInfoEnabled())
         m_logger.info("Decoration() f=" + gFont + " bg=" + backgroundColor + " fg=" + foreColor);
   }

   /**
    * Copies go through the protected constructor, so a copy is again a DecorationImpl.
    */
   public CPIGraphics doCopy() {
      return new DecorationImpl(this);
   }

   /**
    * Each create method builds its view at most once per decoration; later calls keep the existing
    * one.
    */
   protected void createFont() {
      if (_font == null)
         _font = new FontImpl(this);
   }

   protected void createAttributes() {
      if (_attributes == null)
         _attributes = new AttributesImpl(this);
   }

   protected void createAlignment() {
      if (_alignment == null)
         _alignment = new AlignmentImpl(this);
   }

   public Font getFont() {
      if (m_logger.isInfoEnabled())
         m_logger.info("getFont");
      createFont();
      return _font;
   }

   public void setFont(Font font) {
      if (m_logger.isInfoEnabled())
         m_logger.info("setFont font=" + font);
      // The setter is a no-op while the alternate style is active, for font, alignment and
      // attributes alike.
      if (istAlternateStyle())
         return;
      // Null means inherit from _father; with no parent there is nothing to inherit, and a
      // NullPointerException is thrown.
      if (font == null) {
         if (_father == null)
            throw new NullPointerException();
         createFont();
         _font.inherit();
      } else
         ((FontImpl)font).applyTo(this);
   }

   public Alignment getAlignment() {
      if (m_logger.isInfoEnabled())
         m_logger.info("getAlignment");
      createAlignment();
      return _alignment;
   }

   public void setAlignment(Alignment alignment) {
      if (m_logger.isInfoEnabled())
         m_logger.info("setAlignment alignment=" + alignment);
      if (istAlternateStyle())
         return;
      if (alignment == null) {
         if (_father == null)
            throw new NullPointerException();
         createAlignment();
         _alignment.inherit();
      } else
         ((AlignmentImpl)alignment).applyTo(this);
   }

   public Attributes getAttributes() {
      if (m_logger.isInfoEnabled())
         m_logger.info("getAttributes");
      createAttributes();
      return _attributes;
   }

   public void setAttributes(Attributes attributes) {
      if (m_logger.isInfoEnabled())
         m_logger.info("setAttributes");
      if (istAlternateStyle())
         return;
      if (attributes == null) {
         if (_father == null)
            throw new NullPointerException();
         createAttributes();
         _attributes.inherit();
      } else
         ((AttributesImpl)attributes).applyTo(this);
   }

   public void setBackgroundAlignment(Alignment alignment) throws IllegalArgumentException {
      if (m_logger.isInfoEnabled())
         m_logger.info("setBackgroundAlignment");
      // Only an ImageAlignmentImpl is accepted; any other alignment, and null as well, throws
      // IllegalArgumentException, since instanceof is false for null.
      if (!(alignment instanceof ImageAlignmentImpl))
         throw new IllegalArgumentException("setBackgroundAlignment");
      // The background alignment is kept on the attributes view, which this call and the getter
      // create on first use.
      getAttributesImpl().setBackgroundAlignment((ImageAlignmentImpl)alignment);
   }

   public Alignment getBackgroundAlignment() {
      if (m_logger.isInfoEnabled())
         m_logger.info("getBackgroundAlignment");
      return getAttributesImpl().getBackgroundAlignment();
   }

   public boolean equals(Object obj) {
      if (obj == this)
         return true;
      if (!(obj instanceof DecorationImpl))
         return false;
      // Equality comes entirely from the superclass.
      return super.equals(obj);
   }

   public String toString() {
      return CPIUtils.stdToString(this, com.torvevia.rebean.wi.Decoration.class);
   }

   /**
    * Same lazy access as getAttributes, but typed as the implementation and without logging, for
    * callers that need AttributesImpl methods.
    */
   protected AttributesImpl getAttributesImpl() {
      createAttributes();
      return _attributes;
   }
}
