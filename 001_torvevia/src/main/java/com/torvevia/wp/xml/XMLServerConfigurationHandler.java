/*
 * Callback contract through which XMLServerConfiguration delivers the decoded server
 * configuration, with one method for each kind of entry.
 */
package com.torvevia.wp.xml;

import java.util.HashMap;

public interface XMLServerConfigurationHandler extends XMLHandler {
    public abstract void addCharset(String id, String display);

    public abstract void addDatePattern(String pattern);

    public abstract void addLocale(String id, String display);

    public abstract void addMedia(String name, String output, String mode);

    public abstract void addFontMapping(String mapFrom, String mapTo);

    public abstract void setAbout(String publicName, String version, String patches,
        String patentNumbers, String initialAuthor, String copyrightText, String acknowledgementTitle,
        String acknowledgementText, String desktopProductsCopyright);

    /**
     * Receives the map built from one APPLICATIONPARAMS element, with parameter names as keys and
     * String values.
     */
    public abstract void setApplicationParams(HashMap params);

    /**
     * Receives the parsed ListOfValuesBatchSize admin parameter.
     */
    public abstract void setChunkSize(int size);

    public abstract void setMaxCustomLovSize(int count);
}
