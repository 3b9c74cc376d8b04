package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIUtils;

import java.io.Serializable;

/**
 * Alignment: complexType. Specifies how various portions of the document are aligned horizontally and vertically.
 *
 * Implementation of the <code>Alignment</code> interface.
 */
public class AlignmentImpl implements Alignment, Serializable
{
    /* (non-Javadoc)
     * Logger...
     */
    private static Logger m_logger = Logger.getInstance(Alignment.class.getName());


    /* (non-Javadoc)
     * Graphics interface
     */
    private DecorationImpl _graphics = null;

    /**
     * Constructor.
     *
     * @param graphics the graphics object
     */
    public AlignmentImpl (DecorationImpl graphics)
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("Alignment() graphics=" + graphics);
        _graphics = graphics;
    }

    /**
     * @return the decoration of the object
     */
    public DecorationImpl getDecoration()
    {
        return _graphics;
    }

    /**
     * Applique les attributes à un autre objet.
     * Cette methode n'applique les proprieters que si l'obet est !=.
     * 
     * @param graphics The graphics objet auquel on applique les propriétés.
     */
    public void applyTo (CPIGraphics graphics)
    {
        // The identity check skips copying onto the same decoration; this wrapper's graphics read
        // and written as themselves would gain nothing.
        if (graphics != _graphics)
        {
            graphics.setHAlignment(_graphics.getHAlignment());
            graphics.setVAlignment(_graphics.getVAlignment());
            graphics.setWrapEffect(_graphics.isWrapped());
        }
    }

    /* (non-Javadoc)
     * Resets the alignment so that it is inherited from the father.
     */
    public void inherit ()
    {
        // Only a decoration with a father can inherit; -1 on a root would leave no value to fall
        // back to.
        if (_graphics.getFather() == null)
        {
            throw new RuntimeException ("No father");
        }
        // on met à -1 tout ce qu'il y a dans Alignment
        _graphics.setHAlignment(-1);
        _graphics.setVAlignment(-1);
        _graphics.getGFont().setWrapEffect(-1);
    }

    /**
     * @return the horizontal alignment
     */
    public HAlignmentType getHorizontal()
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("getHorizontal");
        int align = _graphics.getHAlignment();
        // A stored -1 means inherited, so callers see null rather than an enum value.
        if (align == -1)
        return (null);
        return (HAlignmentType.fromInt(align));
    }

    /**
     * Set the horizontal alignment.
     * @param type the horizontal alignment
     */
    public void setHorizontal (HAlignmentType type)
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("setHorizontal type=" + type);
        // Alternate-style decorations ignore alignment changes silently, with no error.
        if (_graphics.istAlternateStyle()) return;
        CPIGraphics father = _graphics.getFather();
        // Null asks to inherit, which needs a father; a decoration without one rejects null.
        if (type == null)
        {
            if (father == null)
            {
                throw new NullPointerException();
            }
            else
            {
                _graphics.setHAlignment(-1);
            }
        }
        else
        {
            // The enum's int value is stored as is, so getHorizontal rebuilds it through fromInt.
            _graphics.setHAlignment(type.value());
        }
    }

    /**
     * Get the vertical alignment.
     *
     * @return the vertical alignment
     */
    public VAlignmentType getVertical()
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("getVertical");
        int align = _graphics.getVAlignment();
        // Same -1 inherited marker as the horizontal alignment.
        if (align == -1)
        return (null);
        return (VAlignmentType.fromInt(align));
    }

    /**
     * Set the vertical alignment.
     *
     * @param type the vertical alignment or inherit if null
     */
    public void setVertical (VAlignmentType type)
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("setVertical type=" + type);
        // Alternate styles keep their vertical alignment; the call returns without effect.
        if (_graphics.istAlternateStyle()) return;
        // Null means inherit and is allowed only when a father exists.
        if (type == null)
        {
            if (_graphics.getFather() == null)
            {
                throw new NullPointerException();
            }
            else
            {
                _graphics.setVAlignment(-1);
            }
        }
        else
        {
            _graphics.setVAlignment(type.value());
        }
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Alignment#getWrapText()
     */
    public boolean getWrapText()
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("getWrapText");
        return (_graphics.isWrapped());
    }

    /**
     * Set the wrap effect.
     *
     * @param wrap the wrap effect
     */
    public void setWrapText (boolean wrap)
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("setWrapText wrap=" + wrap);
        // Wrap changes are ignored on alternate-style decorations, as with the alignments.
        if (_graphics.istAlternateStyle()) return;
        _graphics.setWrapEffect(wrap);
    }

    /**
     * Returns the Stringified value of the object.
     * @return the Stringified value of the object.
     */
    public String toString()
    {
        return (CPIUtils.stdToString(this,Alignment.class));
    }

    /**
     * Sees if two objects are identical.
     *
     * @param o the other object
     *
     * @return true if the objects are identical, false otherwise
     */
    public boolean equals (Object o)
    {
        if (o == this) return (true);
        if (!(o instanceof AlignmentImpl)) return (false);
        AlignmentImpl other = (AlignmentImpl) o;
        // Equality compares the decorations' values, not their identity, so two wrappers over
        // different decorations with the same settings are equal.
        return
            (_graphics.getHAlignment() == other._graphics.getHAlignment())
        &&
            (_graphics.getVAlignment() == other._graphics.getVAlignment())
        &&
            (_graphics.isWrapped() == other._graphics.isWrapped());
    }
}
