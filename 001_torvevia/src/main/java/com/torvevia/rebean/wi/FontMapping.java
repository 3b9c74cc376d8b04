package com.torvevia.rebean.wi;

/**
 * A server font and the font names that stand for it on a platform.
 */
public interface FontMapping
{
    public String getServerFontName();

    public String getPlatformName();

    /**
     * getPlatformName returns one name, and this method returns all of them.
     */
    public String[] getPlatformNames();
}
