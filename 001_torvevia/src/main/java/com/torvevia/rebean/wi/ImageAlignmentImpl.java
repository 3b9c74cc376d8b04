/*
 * Holds an image's horizontal and vertical alignment and copies every change onto a linked skin
 * image. Construction reads both positions from the skin image, or falls back to centre/centre
 * with no link when it is null. Each setter stores the value and pushes both through applyTo,
 * which also relinks to the image it receives. Copies carry only the two alignment values, never
 * the link.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.cpi.CPISkinImage;
import com.torvevia.wp.cpi.CPIUtils;

import java.io.Serializable;

/**
 * Image Alignment implementation.
 * 
 */
public final class ImageAlignmentImpl implements Alignment, Serializable
{
    private static Logger m_logger = Logger.getInstance(Alignment.class.getName());

    private HAlignmentType hType;
    private VAlignmentType vType;

    // Used to keep a reference to the CPISkinImage object whose the current ImageAlignment is linked to.
    private CPISkinImage skinImage = null;

    public ImageAlignmentImpl(CPISkinImage param)
    {
        init(param);
    }

    /**
     * Used by doCopy; the copy has no skin image, so its setters change nothing outside it until
     * setSkinImage or applyTo links one.
     */
    protected ImageAlignmentImpl(ImageAlignmentImpl param)
    {
        init(param);
    }

    private void init(CPISkinImage parameter)
    {
        // init only if not null
        if (parameter != null)
        {
            // The skin image's integer positions are converted through fromInt and written back
            // with value() in applyTo.
            this.hType = HAlignmentType.fromInt(parameter.getHPosition());
            this.vType = VAlignmentType.fromInt(parameter.getVPosition());
            this.skinImage = parameter;
        }
        else
        {
            this.hType = HAlignmentType.CENTER;
            this.vType = VAlignmentType.CENTER;
        }

    }

    private void init(ImageAlignmentImpl parameter)
    {
        this.hType = parameter.hType;
        this.vType = parameter.vType;
    }

    public ImageAlignmentImpl doCopy()
    {
        return new ImageAlignmentImpl(this);
    }

    public void setSkinImage(CPISkinImage skinImg)
    {
        this.skinImage = skinImg;
    }

    public HAlignmentType getHorizontal()
    {
        if (m_logger.isInfoEnabled())
        {
            m_logger.info("getHorizontal"); //$NON-NLS-1$
        }
        return hType;
    }

    public void setHorizontal(HAlignmentType _hType)
    {
        if (m_logger.isInfoEnabled())
        {
            m_logger.info("setHorizontal type=" + _hType); //$NON-NLS-1$
        }
        hType = _hType;
        // With no linked image applyTo does nothing, so only the field changes.
        this.applyTo(skinImage);
    }

    public VAlignmentType getVertical()
    {
        if (m_logger.isInfoEnabled())
        {
            m_logger.info("getVertical"); //$NON-NLS-1$
        }
        return vType;
    }

    public void setVertical(VAlignmentType _vType)
    {
        if (m_logger.isInfoEnabled())
        {
            m_logger.info("setVertical type=" + _vType); //$NON-NLS-1$
        }
        vType = _vType;
        this.applyTo(skinImage);
    }

    // Text wrapping does not apply to images
    public boolean getWrapText()
    {
        return false;
    }

    // Text wrapping does not apply to images
    public void setWrapText(boolean aWrapText)
    {
    }

    public String toString()
    {
        return CPIUtils.stdToString(this, Alignment.class);
    }

    public void applyTo(CPISkinImage skinImg)
    {
        // apply if not null
        if (skinImg != null)
        {
            skinImg.setHPosition(hType.value());
            skinImg.setVPosition(vType.value());
            skinImage = skinImg; // keep the reference
        }

    }

    /**
     * Equality looks only at the two alignment values; the linked skin image is ignored.
     */
    public boolean equals(Object pObj)
    {
        if (pObj == this)
        {
            return true;
        }
        if (!(pObj instanceof ImageAlignmentImpl))
        {
            return false;
        }
        ImageAlignmentImpl _param = (ImageAlignmentImpl) pObj;
        return (_param.getHorizontal() == this.hType && _param.getVertical() == this.vType);
    }

}
