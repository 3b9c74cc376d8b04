// Stands in for the platform's cluster configuration: properties read from the file that a system property names.
package com.torvevia.boconfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ClusterConfig
{
    /** The system property naming the properties file; unset means no properties. */
    public static final String FILE_PROPERTY = "torvevia.clusterconfig";

    private static ClusterConfig s_client;

    private final Properties m_properties = new Properties();

    private ClusterConfig(String fileName)
    {
        if (fileName == null || fileName.length() == 0)
            return;
        try (InputStream in = new FileInputStream(fileName))
        {
            m_properties.load(in);
        }
        catch (IOException e)
        {
            java.util.logging.Logger.getLogger(ClusterConfig.class.getName()).warning(
                    "cannot read cluster configuration " + fileName + ": " + e);
        }
    }

    /** Read once, at the first call. */
    public static synchronized ClusterConfig getInstanceForClient()
    {
        if (s_client == null)
            s_client = new ClusterConfig(System.getProperty(FILE_PROPERTY));
        return s_client;
    }

    /** A key that is not set gives null, or the default that the caller passes to getProperty. */
    public Properties getProperties()
    {
        return m_properties;
    }
}
