/*
 * Holds three settings for image handling: a callback page, defaulting to getImage.jsp, and the
 * names under which an image name and a storage token are passed, defaulting to name and sEntry.
 * Each getter and setter logs its call at info level before reading or writing its field, and the
 * setters include the new value in the message. One logger is shared by all instances and is
 * created once, in the static block, under the name of the ImageOption interface.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

public final class ImageOptionImpl
    implements ImageOption, Serializable
{
    private static Logger m_logger;
    private String m_imageCallback;
    private String m_imageNameHolder;
    private String m_storageTokenHolder;
    /**
     * Caches the loaded ImageOption class, so the static block resolves it by name only while this
     * is still null.
     */
    static Class imageOptionClass;

    public ImageOptionImpl()
    {
    m_imageCallback = "getImage.jsp";
    m_imageNameHolder = "name";
    m_storageTokenHolder = "sEntry";
        // The static block has already set the logger before any instance can be built, so this
        // call does not meet a null logger.
        if(m_logger.isInfoEnabled())
            m_logger.info("ImageOption()");
    }

    public String getImageCallback()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("ImageOption.getImageCallback");
        return m_imageCallback;
    }

    public void setImageCallback(String imageCallback)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("ImageOption.setImageCallback imageCallback=").append(imageCallback).toString());
        // There is no null check here, so a null argument is stored and later returned unchanged
        // by the getter.
        m_imageCallback = imageCallback;
    }

    public String getImageNameHolder()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("ImageOption.getImageNameHolder");
        return m_imageNameHolder;
    }

    public void setImageNameHolder(String imageNameHolder)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("ImageOption.setImageNameHolder imageNameHolder=").append(imageNameHolder).toString());
        m_imageNameHolder = imageNameHolder;
    }

    public String getStorageTokenHolder()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("ImageOption.getStorageTokenHolder");
        return m_storageTokenHolder;
    }

    public void setStorageTokenHolder(String storageTokenHolder)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("ImageOption.setStorageTokenHolder storageTokenHolder=").append(storageTokenHolder).toString());
        m_storageTokenHolder = storageTokenHolder;
    }

    /**
     * Resolves a class by name and turns a ClassNotFoundException into a NoClassDefFoundError that
     * keeps the original exception as its cause.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    static
    {
        m_logger = Logger.getInstance((imageOptionClass != null ? imageOptionClass : (imageOptionClass = loadClass("com.torvevia.rebean.wi.ImageOption"))).getName());
    }
}
