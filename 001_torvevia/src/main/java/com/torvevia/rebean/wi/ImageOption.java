package com.torvevia.rebean.wi;

/**
 * Where the images of a view are fetched from.
 */
public interface ImageOption
{
    public String getImageCallback();

    public void setImageCallback(String imageCallback);

    /**
     * Holders name the fields that carry the image name and the storage token.
     */
    public String getImageNameHolder();

    public void setImageNameHolder(String imageNameHolder);

    public String getStorageTokenHolder();

    public void setStorageTokenHolder(String storageTokenHolder);
}
