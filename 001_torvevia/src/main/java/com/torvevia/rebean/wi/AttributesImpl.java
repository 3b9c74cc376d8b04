package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.wp.cpi.CPIBorderComplex;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPISkinImage;
import com.torvevia.wp.cpi.CPIUtils;

import java.awt.Color;
import java.io.Serializable;

/**
 * Graphic attributes:
 * background, border, and foreground colors,
 * and the background image.
 *
 * Implementation de l'interface <code>Attributes</code>.
 */
public class AttributesImpl implements Attributes, Serializable
{
    /* (non-Javadoc)
     * Logger
     */
    private static Logger m_logger = Logger.getInstance(Attributes.class.getName());

    /* (non-Javadoc)
     * Interface graphic a manipuler
     */
    private DecorationImpl _graphics = null;

    /**
     * Attribut de positionnement des images
     */
    private ImageAlignmentImpl _imgAlignment = null;

    /**
     * Constructor.
     *
     * @param graphics the graphics object
     */
    public AttributesImpl (DecorationImpl graphics)
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("Attributes() graphics=" + graphics);
        _graphics = graphics;
    }

    /* (non-Javadoc)
     * @return decoration de l'objet.
     */
    public DecorationImpl getDecoration()
    {
        return _graphics;
    }

    /**
     * Applique les attributes à un aute objet.
     * Cette methode n'applique les proprieters que si l'obet est !=.
     *
     * @param graphics The graphics objet auquel on applique les propriétés.
     */
    public void applyTo (CPIGraphics graphics)
    {
        // Copying onto its own decoration is skipped.
        if (graphics != _graphics)
        {
            graphics.setBgColor(_graphics.getBgColor());
            CPISkinImage skinimage = _graphics.getSkinImage();
            // The image is set directly on the target.
            graphics.setSkinImage(skinimage);
            // The display mode goes only onto plain images, never onto skins, and only once a mode
            // was chosen.
            if ((skinimage != null) && !skinimage.isSkin()
                && (_dispMode != null))
            {
                skinimage.setStyle(_dispMode.value());
            }
            graphics.setTextColor(_graphics.getTextColor());
            // The border is copied so the target does not share a border object with this
            // decoration.
            graphics.setBorder(_graphics.getBorderEx().doCopy());
        }
    }

    /* (non-Javadoc)
     * Resets the attributes so that they are inherited from the father.
     */
    public void inherit ()
    {
        // Clearing values to null means inherit, which only makes sense under a father.
        if (_graphics.getFather() == null)
        {
            throw new RuntimeException ("No father");
        }
        _graphics.setBgColor(null);
        _graphics.setSkinImage(null);
        _graphics.setTextColor(null);
        // The border keeps its own inherit rule rather than being nulled.
        _graphics.getBorderEx().inherit();
    }

    /**
     * Get the background color.
     *
     * @return the background color or inherit if null
     */
    public Color getBackground()
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("getBackground");
        return (_graphics.getBgColor());
    }

    /**
     * Set the background color.
     *
     * @param color the background color or inherit if null
     */
    public void setBackground (Color color)
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("setBackground color=" + color);
        // Alternate styles keep their background colour unchanged.
        if (_graphics.istAlternateStyle()) return;
        _graphics.setBgColor(color);
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Attributes#getBackgroundImageURL()
    */
    public String getBackgroundImageURL()
    {
        if (m_logger.isInfoEnabled()) m_logger.info("getBackgroundImageURL");
        CPISkinImage skinimage = _graphics.getSkinImage();
        // Skins are not reported as background image URLs; getSkin returns them.
        if (null == skinimage || skinimage.isSkin())
            return null;
        String strurl = skinimage.getUrl();
        if (null != strurl && 0 < strurl.length())
        {
            //SET CMS Repository uses bores specific syntax
            if (-1 != strurl.indexOf("bores://"))
                //CMS Repository as specific way to access embedded resources
                //- embdresourcename is accepted instead.
                return null;
            else
                return strurl;
        }
        else
            return null;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Attributes#setBackgroundImageURL(java.lang.String)
     */
    public void setBackgroundImageURL(String url)
    {
        if (m_logger.isInfoEnabled()) m_logger.info("setBackgroundImageURL url=" + url);
        // Null removes the image altogether, skin or plain.
        if (url == null)
            _graphics.setSkinImage(null);
        else
        {
            CPISkinImage skinimage = _graphics.getSkinImage();
            // Setting the same plain-image URL again keeps the current image and its style and
            // alignment.
            if ((skinimage != null) && (!skinimage.isSkin())
                && (url.compareTo(skinimage.getUrl()) == 0))
                return;
            // A fresh image gets the remembered display mode and alignment so earlier settings
            // survive the URL change; if the factory returns null nothing changes.
            CPISkinImage newimage =
                REFactory.getREFactory().createSkinImage(CPISkinImage.TILE,
                                                         null);
            if (newimage != null)
            {
               newimage.setUrl(url);
               if (_dispMode != null)
                 newimage.setStyle(_dispMode.value());                
               if ( _imgAlignment != null )
                _imgAlignment.applyTo(newimage);
               _graphics.setSkinImage(newimage);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Attributes#getSkin()
     */
    public Skin getSkin()
    {
        if (m_logger.isInfoEnabled()) m_logger.info("Attributes.getSkin()");
        CPISkinImage skinimage = _graphics.getSkinImage();
        if (skinimage == null || !skinimage.isSkin())
            return null;
        return skinimage;
    }


    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Attributes#setSkin(com.torvevia.rebean.wi.Skin)
     */
    public void setSkin(Skin skin)
    {
        if (m_logger.isInfoEnabled()) m_logger.info("Attributes.setSkin(Skin skin)");
        if (skin == null)
        {
            _graphics.setSkinImage(null);
            return;
        }
        // Setting the skin already in place does nothing.
        if ((skin != null) && _graphics.getSkinImage() == skin)
            return;
        // Any non-null Skin passed in must be a CPISkinImage or the cast fails.
        CPISkinImage skinimage = (CPISkinImage) skin;
        _graphics.setSkinImage(skinimage);
    }

    /**
     * Remembered display mode, applied to images created later; null until set or first read.
     */
    private ImageDisplayMode _dispMode = null;

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Attributes#setBackgroundImageDisplayMode(com.torvevia.rebean.wi.ImageDisplayMode)
     */
    public void setBackgroundImageDisplayMode(ImageDisplayMode dispMode)
    {
        if (m_logger.isInfoEnabled()) m_logger.info("getBackgroundImageDisplayMode");
        // Null is refused; there is no inherit value for the display mode.
        if (dispMode == null)
            throw new NullPointerException();
        _dispMode = dispMode;
        CPISkinImage skinimage = _graphics.getSkinImage();
        // Skins do not take the display mode.
        if ((skinimage != null) && !skinimage.isSkin())
        skinimage.setStyle(_dispMode.value());
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Attributes#getBackgroundImageDisplayMode()
     */
    public ImageDisplayMode getBackgroundImageDisplayMode()
    {
        if (m_logger.isInfoEnabled()) m_logger.info("getBackgroundImageDisplayMode");
        // The mode is computed once and cached: TILE when there is no image, otherwise the image's
        // stored style; later image changes do not refresh it.
        if (_dispMode == null)
        {
            CPISkinImage skin = getDecoration().getSkinImage();
            _dispMode = (skin == null) ? ImageDisplayMode.TILE : ImageDisplayMode.fromInt(skin.getStyle());
        }
        return (_dispMode);
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Attributes#getBackgroundAlignment()
     */
    public Alignment getBackgroundAlignment()
    {
        // Built lazily over the current image and then reused even if the image is replaced.
        if ( _imgAlignment != null )
            return _imgAlignment;
        CPISkinImage skin = getDecoration().getSkinImage();
        _imgAlignment = new ImageAlignmentImpl(skin);
        return _imgAlignment;
    }

    /**
     * Sets the background image's alignement
     * @param imgalign The new background image's alignment
     */
    public void setBackgroundAlignment(ImageAlignmentImpl imgalign)
    {
        // A caller's alignment is copied so later changes to it do not reach this object; passing
        // the cached instance itself skips the copy.
        if ( imgalign != _imgAlignment )
            _imgAlignment = imgalign.doCopy();
        CPISkinImage skin = getDecoration().getSkinImage();
        // Skins are left untouched; the alignment is still kept for images set later.
        if ( skin == null || skin.isSkin()) return; //on applique pas sur les images skins.
        _imgAlignment.applyTo(skin);
    }

    /**
     * Get the foreground color.
     *
     * @return the foreground color or inherit if null
     */
    public Color getForeground()
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("getForeground");
        return (_graphics.getTextColor());
    }

    /**
     * Set the foreground color.
     *
     * @param color the foreground color or inherit if null
     */
    public void setForeground (Color color)
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("setForeground color=" + color);
        // Unlike the other setters there is no alternate-style check, so the foreground always
        // changes.
        _graphics.setTextColor(color);
    }

    /**
     * Get the border.
     *
     * @return the border or inherit if null
     */
    public Border getBorder()
    {
        if (m_logger.isInfoEnabled()) m_logger.info ("getBorder");
        // A new wrapper is built on every call, chosen by the decoration's current border kind.
        if (_graphics.getBorderEx() instanceof CPIBorderComplex) return (new ComplexBorderImpl(_graphics));
        return (new SimpleBorderImpl(_graphics));
    }

    /**
     * Returns the Stringified value of the object.
     * @return the Stringified value of the object.
     */
    public String toString()
    {
        return (CPIUtils.stdToString(this,Attributes.class));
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
        if (!(o instanceof AttributesImpl)) return (false);
        AttributesImpl other = (AttributesImpl) o;
        // Equality compares the decorations' values; the display mode and image alignment are not
        // part of it.
        return
            (CPIUtils.equals(_graphics.getBgColor(),other._graphics.getBgColor()))
        &&
            (CPIUtils.equals(_graphics.getSkinImage(),other._graphics.getSkinImage()))
        &&
            (CPIUtils.equals(_graphics.getTextColor(),other._graphics.getTextColor()))
        &&
            (CPIUtils.equals(_graphics.getBorderEx(),other._graphics.getBorderEx()));
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Attributes#setBackgroundImageResource(java.lang.String)
     */
    public void setBackgroundImageResource(String resource)
    {
        if (m_logger.isInfoEnabled()) 
            m_logger.info("setBackgroundEmbeddedImage resourceId=" + resource);

        CPISkinImage skin = null;

        // Null and empty strings both remove the image.
        if (null == Strings.nullForEmpty(resource))
            _graphics.setSkinImage(null);
        else
        {
            skin = _graphics.getSkinImage();
            // Same resource already set: keep the existing image.
            if ((null != skin) && (!skin.isSkin()) && 
                (0 == resource.compareTo(skin.getUrl())))
                return;
            // Built the same way as setBackgroundImageURL, with the resource id stored as the URL.
            skin = REFactory.getREFactory().createSkinImage(CPISkinImage.TILE, null);
            if (null != skin)
            {
                skin.setUrl(resource);
                if (null != _dispMode)
                    skin.setStyle(_dispMode.value());
                if (null != _imgAlignment)
                    _imgAlignment.applyTo(skin);
                _graphics.setSkinImage(skin);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Attributes#getBackgroundImageResource()
     */
    public String getBackgroundImageResource ()
    {
        if (m_logger.isInfoEnabled())
            m_logger.info("Attributes.getBackgroundImageResource ()");

        String strurl;
        CPISkinImage skinimage = _graphics.getSkinImage();
        if (null == skinimage || skinimage.isSkin())
            return null; //not an embedded image

        strurl = Strings.nullForEmpty(skinimage.getUrl());
        if (null == strurl || -1 == strurl.indexOf("bores://"))
            return null; //not an embedded image indeed

       //embedded images resource's url are stored as resource id in url (syntax:bores://repo/resourceid)
       return skinimage.getUrl();
    }
}
