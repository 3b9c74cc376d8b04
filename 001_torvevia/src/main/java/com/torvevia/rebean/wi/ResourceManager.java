package com.torvevia.rebean.wi;

import java.io.InputStream;

/**
 * Adds resources (images and other content) to a document.
 */
public interface ResourceManager
{
    /**
     * length is an int, so it cannot go above Integer.MAX_VALUE.
     */
    public String addResource(String contentType, int length, String title, String description, InputStream resourceContent);
}
