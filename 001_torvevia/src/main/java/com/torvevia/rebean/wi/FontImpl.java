/*
 * Presents font settings as a live view over a DecorationImpl, reading and writing its name, size,
 * style and underline and strike effects directly rather than keeping copies. Every setter returns
 * silently when the decoration reports istAlternateStyle. A null name or negative size is accepted
 * only when the decoration has a father; these are the same values inherit writes. getStyle and
 * setStyle translate between the decoration's style code, where -1 stands for no own style, and a
 * flag set: 1 and 2 for the two style bits, 4 underline, 8 strike, and DEFAULT for the -1 code.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.cpi.CPIFont;
import com.torvevia.wp.cpi.CPIGFont;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIUtils;

public class FontImpl implements Font, java.io.Serializable
{
    private static Logger m_logger = Logger.getInstance(Font.class.getName());

    private DecorationImpl _graphics;

    /**
     * The high bit. getStyle sets it when the style code is -1. In setStyle it turns any flag
     * value into style -1, and bits 1 and 2 are then ignored.
     */
    private static final int DEFAULT = 0x80000000;

    public FontImpl(DecorationImpl g)
    {
        if (m_logger.isInfoEnabled())
                m_logger.info("Font()" + " graphics=" + g);

        _graphics = g;
    }

    public DecorationImpl getDecoration()
    {
        return _graphics;
    }

    public void applyTo(CPIGraphics g)
    {
        // Copying is skipped when g is the backing decoration itself, since it already holds these
        // values.
        if (g != _graphics)
        {
            g.setFontName(_graphics.getFontName());
            g.setFontSize(_graphics.getFontSize());
            g.setFontStyle(_graphics.getFontStyle());
            g.setUnderlineEffect(_graphics.isUnderlined());
            g.setStrikeEffect(_graphics.isStriked());
        }
    }

    public void inherit()
    {
        // Clearing to null and -1 needs a father to fall back on; without one, a RuntimeException
        // is thrown before anything changes.
        if (_graphics.getFather() == null)
            throw new RuntimeException("No father");

        _graphics.setFontName(null);
        _graphics.setFontSize(-1);
        _graphics.setFontStyle(-1);
        // The effects are reset through the CPIGFont, whose setters accept -1, while the
        // decoration's own effect setters take a boolean.
        CPIGFont gf = _graphics.getGFont();
        gf.setUnderlineEffect(-1);
        gf.setStrikeEffect(-1);
    }

    public String getName()
    {
        if (m_logger.isInfoEnabled())
                m_logger.info("getName");

        return _graphics.getFontName();
    }

    public void setName(String name)
    {
        if (m_logger.isInfoEnabled())
                m_logger.info("setName" + " fontName=" + name);
        if (_graphics.istAlternateStyle())
            return;
        CPIGraphics father = _graphics.getFather();
        if (name == null && father == null)
            throw new NullPointerException();
        // A non-null name must map through CPIFont to a Java font name; otherwise the rejected
        // name is carried in the IllegalArgumentException.
        if (name != null && CPIFont.getInstance().getJavaFromRealFontName(name) == null)
            throw new IllegalArgumentException(name);
        _graphics.setFontName(name);
    }

    public int getSize()
    {
        if (m_logger.isInfoEnabled())
            m_logger.info("getSize");

        return _graphics.getFontSize();
    }

    public void setSize(int size)
    {
        if (m_logger.isInfoEnabled())
            m_logger.info("setSize" + " size=" + size);
        if (_graphics.istAlternateStyle())
            return;
        CPIGraphics father = _graphics.getFather();
        if (size < 0 && father == null)
            throw new IllegalArgumentException(Integer.toString(size));
        _graphics.setFontSize(size);
    }

    public int getStyle()
    {
        if (m_logger.isInfoEnabled())
            m_logger.info("getStyle");

        int flags = 0;
        int fs = _graphics.getFontStyle();
        // For example, style code 3 with underline gives 1|2|4 = 7, and code -1 with strike gives
        // DEFAULT|8.
        if (fs != -1)
        {
            if ((fs & 1) != 0)
                flags |= 1;
            if ((fs & 2) != 0)
                flags |= 2;
        } else
        {
            flags = DEFAULT;
        }
        if (_graphics.isUnderlined())
            flags |= 4;
        if (_graphics.isStriked())
            flags |= 8;
        return flags;
    }

    public void setStyle(int flags)
    {
        if (m_logger.isInfoEnabled())
            m_logger.info("setStyle" + " style=" + flags);
        if (_graphics.istAlternateStyle())
            return;
        int style = 0;
        // For example, flags 5 store style 1 with underline on and strike off; the effects are
        // always overwritten, even when DEFAULT is set.
        if ((flags & DEFAULT) != 0)
            style = -1;
        else
        {
            if ((flags & 1) != 0)
                style |= 1;
            if ((flags & 2) != 0)
                style |= 2;
        }
        _graphics.setFontStyle(style);
        _graphics.setUnderlineEffect((flags & 4) != 0);
        _graphics.setStrikeEffect((flags & 8) != 0);
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof FontImpl))
        {
            return false;
        } else
        {
            FontImpl f = (FontImpl)o;
            // Compares the five font values of the two decorations, not the decorations
            // themselves, so views over different decorations with equal values are equal.
            return CPIUtils.equals(_graphics.getFontName(), f._graphics.getFontName()) && _graphics.getFontSize() == f._graphics.getFontSize() && _graphics.getFontStyle() == f._graphics.getFontStyle() && _graphics.isUnderlined() == f._graphics.isUnderlined() && _graphics.isStriked() == f._graphics.isStriked();
        }
    }

    public String toString()
    {
        return CPIUtils.stdToString(this, com.torvevia.rebean.wi.Font.class);
    }
}
