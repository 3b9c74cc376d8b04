package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.wi.occa.PageInputStream;

import java.io.InputStream;
import java.io.OutputStream;

/*
* The CharacterView class.
*/
public class CharacterViewImpl implements CharacterView {

  private DocumentComAdapter m_adapter;

  /**
    * @exclude Transient page content.
    */
  protected transient PageInputStream m_content = null;

  private static Logger m_logger = Logger.getInstance(CharacterView.class.getName());

  /**
    * String content.
    */
  protected String m_StringContent = null;

  /**
    * Blob ID of the content.
    */
  protected String m_blobID = null;

  /**
    * Creates the view.
    *
    * @param adapter The document com adapter.
    * @param blobID The blob ID of the content.
    */
  public CharacterViewImpl(DocumentComAdapter adapter, String blobID) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("CharacterView()");
    }
    m_blobID = blobID;
    m_adapter = adapter;
  }

  /**
    Fill a String with the content.

    @return a String filled with the content.

  */
  public String getContent() {
    try {
      // Falls back to the platform default charset if UTF-8 decoding throws, which fetches the
      // content a second time.
      return  new String(getByteContent(), "UTF-8");
    }
    catch (Exception e) {
      m_logger.error("fail to transform to UTF8");
      return  new String(getByteContent());
    }
  }

  /**
	Copy full content to stream.
  */
  public void getContent(OutputStream os) {
      // -1 is passed as the length argument to request the whole blob, as in getByteContent.
      m_adapter.getBinaryContentAsStream(m_blobID, -1, os);
  }

  /**
    Fill a byte[] with the content.

    @return a byte[] filled with the content.

  */
  public byte[] getByteContent() {
    return m_adapter.getBinaryContent(m_blobID, -1);
  }

  /**
    * Get the stream the WebIntelligence server creates to send the bytes and store them in the content.
    *
    * @return the stream.
   */
  public InputStream getStream() {
    return  m_adapter.getContent(m_blobID);
  }

  /**
    * Return the encoding of the character stream.
    *
    * @return the encoding of the character stream.
    *
    * @see CharacterView#getEncoding
    */
  public String getEncoding() {
    return "UTF-8";
  }

}
