package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

/**
 * Image view whose content is a blob.
 */
public final class ImageImpl extends BinaryViewImpl implements Image
{
    private static Logger LOGGER = Logger.getInstance(Image.class.getName());

    private String imageName = null;

    public ImageImpl(String anImageName, DocumentComAdapter aDocAdapter)
    {
        super(anImageName, aDocAdapter);
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Image() name=" + anImageName); //$NON-NLS-1$
        }
        imageName = anImageName;
    }

    /**
     *Get the name of a web report image.
     * 
     * @return The name of the image
     */
    public String getName()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Calling getName()"); //$NON-NLS-1$
        }
        return imageName;
    }

    /**
     *Get the binary content of the image.
     * 
     * @return The actual image
     */
    public byte[] getBinaryContent()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Calling Image.getBinaryContent"); //$NON-NLS-1$
        }
        // The content is fetched by image name rather than by blob ID.
        return getAdapter().getBinaryContent(imageName, -1 /* all size are requested */);
    }

}
