package com.torvevia.rebean.wi;

import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.occa.ServerBlobStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/*
 * The CSVView class.
 */
public class CSVViewImpl  extends CharacterViewImpl implements CSVView
{
    /**
     * Defaults used when the server builds the CSV: ";" between columns and a double quote around
     * text values.
     */
    private String m_columnSeparator = ";";
    private String m_charDelimiter = "\"";
    private String m_DPID = "";
    private String m_flowID = "";
    private final DataProviderComAdapter m_adapter;

    /**
     * Shared by all instances; reads are done in chunks of 16384 chars.
     */
    private static int m_charReadSize = 16*1024;

    /**
     * Only affects getStream and getCharset; both getContent variants always request and decode
     * UTF-8.
     */
    private Charset m_charset = Charset.forName("UTF-8");
    /**
     * Defaults to the JVM's line separator, so output differs between Windows and Unix servers
     * unless set explicitly.
     */
    private String m_EOL = System.getProperty("line.separator"); // use default system setting

    /**
    * Creates the view and initialize the DataProvider com adapter.
    *
    * @param adapter The DataProvider com adapter
    * @param DPID The dataprovider ID
    * @param flowID The flow ID
    */

public CSVViewImpl(DataProviderComAdapter adapter, String DPID, String flowID)
{
    // Passes a null blob ID, so the inherited blob-based methods are not usable; this class asks
    // the server for a fresh blob on each content call instead.
    super(adapter.getDocumentComAdapter(), null);
    m_adapter = adapter;  
    m_DPID = DPID;
    m_flowID = flowID;
}

/*
 * Get the column separator.
 *
 * @return the column separator.
 */
public String getColumnSeparator()
{
    return m_columnSeparator;
}

/**
 * Set the column separator.
 *
 * @param columnSeparator The column separator.
 */
public void setColumnSeparator(String columnSeparator)
{
    m_columnSeparator = columnSeparator;
}

/**
 * Get the char delimiter.
 *
 * @return the char delimiter.
 */
public String getCharDelimiter()
{
    return m_charDelimiter;
}


/*
 * Set the char delimtiter.
 *
 * @param charDelimiter the char delimiter.
 */
public void setCharDelimiter(String charDelimiter)
{
    m_charDelimiter = charDelimiter;
}


/**
* Get the end of line.
*
* @return the end of line.
*/
public String getEndOfLine()
{
    return m_EOL;
}

/**
* Set the end of line.
*
* @param EOL The end of line.
*/
public void setEndOfLine(String EOL)
{
    m_EOL = EOL;
}

/**
* Set the charset (encoding) to use when requesting the WebIntelligence server.
*
* @param charsetName The name of the charset to use.
*/
public void setCharset(String charsetName)
{
    if (charsetName == null)
      throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(m_adapter.getDocumentComAdapter().getDocumentInstance().getI18n().getResources(), "charset", null).fillInStackTrace();
    try
    {
      // Both catches below rethrow the name as an illegal argument; m_charset keeps its previous
      // value on failure.
      m_charset = Charset.forName(charsetName);
    }
    catch (IllegalCharsetNameException e)
    {
      throw REExceptionFactory.ILLEGAL_ARGUMENT.create(m_adapter.getDocumentComAdapter().getDocumentInstance().getI18n().getResources(), "charset", charsetName, e);
    }
    catch(UnsupportedCharsetException e)
    {
      throw REExceptionFactory.ILLEGAL_ARGUMENT.create(m_adapter.getDocumentComAdapter().getDocumentInstance().getI18n().getResources(), "charset", charsetName, e);
    }
}

/**
* Get the charset that will be used to decode the content.
*
* @return a string representing the charset used to decode the content.
*/
public String getCharset()
{
    return m_charset.name();
}

    // from CharacterView
    /**
     * Return the encoding of the character stream.
     *
     * @return the encoding of the character stream.
     */
public String getEncoding()
{
    return getCharset();
}


 /**
    Fill the given Writer with the content.

    @param writer, the writer to fill.

    @throw RuntimeException , wrapping the IOException.

  */
public void getContent(Writer writer)
{
    char[] chars  = null;
    int length        = 0;
    // read bytes from socket stream
    ServerBlobStream stream = getServerBlobStream("UTF-8");
    InputStreamReader reader = null;
    try
    {
      reader = new InputStreamReader(stream, "UTF-8");
      for (;;)
      {
        // A new buffer each pass; only the first "length" chars are written, so stale data never
        // leaks.
        chars = new char[m_charReadSize];
        length = reader.read(chars, 0, chars.length);
        if (length < 0)
          break;
        // write bytes in stream
        writer.write(chars, 0, length);
        // Flushed after every chunk so the caller's writer sees data while the blob is still
        // streaming.
        writer.flush();
      }
    }
    catch (IOException e)
    {
      throw (RuntimeException) REExceptionFactory.COULD_NOT_WRITE_STREAM.create(m_adapter.getDocumentComAdapter().getDocumentInstance().getI18n().getResources(), e).fillInStackTrace();
    }
    finally
    {
      // don't forget to close
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException ignoredException)
        {
        }
      }
      else
      {
        try
        {
          stream.close();
        }
        catch (IOException ignoredException)
        {
        }
      }
    }
}


 /**
    Fill a String with the content.

    @return a String filled with the content.

  */
public String getContent()
{
    StringBuffer buffer = new StringBuffer();
    char[] chars  = null;
    int length        = 0;

    // read bytes from socket stream
    ServerBlobStream stream = getServerBlobStream("UTF-8");
    InputStreamReader reader = null;
    try
    {
      reader = new InputStreamReader(stream, "UTF-8");
      for (;;)
      {
        chars = new char[m_charReadSize];
        length = reader.read(chars, 0, chars.length);
        if (length < 0)
          break;
        // append bytes in stream
        buffer.append(chars, 0, length);
      }
    }
    catch (IOException e)
    {
      throw (RuntimeException) REExceptionFactory.COULD_NOT_WRITE_STREAM.create(m_adapter.getDocumentComAdapter().getDocumentInstance().getI18n().getResources(), e).fillInStackTrace();
    }
    finally
    {
      // don't forget to close
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException ignoredException)
        {
        }
      }
      else
      {
        try
        {
          stream.close();
        }
        catch (IOException ignoredException)
        {
        }
      }
    }
    return buffer.toString();
}

    /*
     * Get the strem the WebIntelligence server creates to send the bytes and store them in the content.
     *
     * @return the stream.
    */
public InputStream getStream()
{
    // Unlike getContent, the raw bytes come back in the charset set by setCharset, and the caller
    // must close the stream.
    return getServerBlobStream(getCharset());
}

/**
  * Retrieve the blob ID from the server and create the ServerBlobStream that holds this ID.
  *
  */

private ServerBlobStream getServerBlobStream(String encodingDst) {

  // get BLOB ID from server
  String blobID = m_adapter.getBlobIdForDPs(m_DPID, m_flowID, 2, m_charDelimiter, m_columnSeparator, encodingDst, m_EOL);

  // create the stream
  return new ServerBlobStream(blobID, m_adapter.getDocumentComAdapter().getStorageToken(), 
   m_adapter.getDocumentComAdapter().getConnection());

}

}
