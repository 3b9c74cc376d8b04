package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XMLViewImpl extends CharacterViewImpl implements XMLView {
    private static Logger m_logger = Logger.getInstance(CharacterView.class
            .getName());

    /**
     * Construct an XML view given a filter and an OM blob id.
     * 
     */
    public XMLViewImpl(ReportComAdapter adapter, int filter, String blobId) {
        super(adapter.getDocumentComAdapter(), blobId);

        _comAdapter = adapter;
        currentFilter = filter;

        if (m_logger.isInfoEnabled()) {
            m_logger.info("XMLView() filter=" + filter + " blobId=" + blobId);
        }
    }

    /**
     * Sets the specified output parameter 'name' to 'value'.
     * 
     * @param name
     *            - Parameter name
     * @param value
     *            - Parameter value
     */
    public void setParameter(String name, Object value) {
        m_cachedProperties.put(name, value);
    }

    /**
     * Retrieves the output parameter with the specified 'name'.
     * 
     * @param name
     *            - Parameter name
     * @return - The output parameter value
     */
    public Object getParameter(String name) {
        return m_cachedProperties.get(name);
    }

    /**
     * Clears all previously set output parameters.
     */
    public void clearParameters() {
        m_cachedProperties.clear();
    }

    /**
     * Returns a Reader for the report contents.
     * 
     * @param filter
     *            - Flags regarding the content of the report
     */
    public Reader getReader(int filter) {
        // Bit 1 or bit 8 alone is enough here; the clauses that pair bit 8 with 0x10, 0x20 or 0x40
        // are already covered by the last test. For example, a filter of 0x28 is accepted, while
        // 0x10 alone is rejected.
        if ((filter & 1) != 0
                || ((filter & 8) != 0 && (filter & 0x10) != 0)
                || ((filter & 8) != 0 && (filter & 0x20) != 0)
                || ((filter & 8) != 0 && (filter & 0x40) != 0)
                || (filter & 8) != 0) {
            try {
                // the blob depends on the image flags, so fetch a new one when they change
                if ((filter & 0x20) != (this.currentFilter & 0x20)
                        || (filter & 0x40) != (this.currentFilter & 0x40)) {
                    m_blobID = _comAdapter.getBlobId(filter);
                    this.currentFilter = filter;
                }

                // The stream is decoded as UTF-8; a missing UTF-8 charset is turned into a
                // localized runtime exception.
                return new InputStreamReader(getStream(), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING
                        .create(getSession().getResources(), e)
                        .fillInStackTrace();
            }
        }

    	throw (RuntimeException) REExceptionFactory.ILLEGAL_ARGUMENT.create(getSession()
                .getResources(), "filter", new Integer(filter), null)
                .fillInStackTrace();
    }

    /**
     * Returns a Reader for the report contents after applying the stylesheet
     * at url.
     * 
     * @param filter
     *            - Flags regarding the content of the report document
     * @param url -
     *            an URL where the XMLView stylesheet is located
     */
    public Reader getReader(int filter, URL url) {
        // Rejects bits 4 and 2, and rejects any filter with neither bit 1 nor bit 8 together with
        // at least one of 0x10, 0x20 or 0x40. For example, 0x08 alone is rejected here, although
        // the one-argument getReader accepts it.
        if ((filter & 4) != 0
                || (filter & 2) != 0
                || ((filter & 1) == 0
                        && ((filter & 8) == 0
                                || (((filter & 0x10) == 0)
                                        && ((filter & 0x20) == 0)
                                        && ((filter & 0x40) == 0))))) {
        	throw (RuntimeException) REExceptionFactory.ILLEGAL_ARGUMENT.create(getSession()
                    .getResources(), "filter", new Integer(filter), null)
                    .fillInStackTrace();
        } else if (url != null) {
            // The blob is refreshed before the transform so that the stylesheet runs over content
            // matching the requested image bits.
            if ((filter & 0x20) != (this.currentFilter & 0x20)
                    || (filter & 0x40) != (this.currentFilter & 0x40)) {
                m_blobID = _comAdapter.getBlobId(filter);
                this.currentFilter = filter;
            }
            try {
                // Get transform
                Transformer transformer = null;
                StreamSource source = new StreamSource(url.openStream());
                // The system id lets relative includes and imports in the stylesheet resolve
                // against the stylesheet's URL.
                source.setSystemId(url.toExternalForm());
                // The stylesheet is compiled again on every call; nothing is cached between calls.
                Templates templates = TransformerFactory.newInstance()
                        .newTemplates(source);
                transformer = templates.newTransformer();
                // The stored output properties are applied, so setParameter values act as XSLT
                // output properties and not as stylesheet parameters.
                if (m_cachedProperties != null)
                    transformer.setOutputProperties(m_cachedProperties);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                transformer.transform(new StreamSource(getStream()),
                        new StreamResult(out));

                // The output bytes are decoded with the encoding the transformer wrote.
                String enc = transformer.getOutputProperty(OutputKeys.ENCODING);
                return new StringReader(new String(out.toByteArray(), enc != null ? enc : "UTF-8"));
            } catch (Exception e) {
                throw (RuntimeException) REExceptionFactory.VIEW_PARSER.create(
                        getSession().getResources(), e)
                       .fillInStackTrace();
            }
        } else
            return getReader(filter);
    }

	/**
	 * Writes the Unicode XML to the OutputStream passed in
	 * as a parameter.
	 */
	public void getUTF8Content(OutputStream o) 
	{
		// The stream is handed to the superclass unchanged, so the encoding written is whatever
		// getContent produces.
		super.getContent(o);
	}

    private OMSession getSession() {
        return _comAdapter.getDocumentComAdapter().getDocumentInstance()
                .getI18n().getSession();
    }

    /**
     * Returns a Reader for the report contents.
     * 
     */
    public Reader getReader() {
        try {
            return new InputStreamReader(getStream(), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING
                    .create(getSession().getResources(), e)
                    .fillInStackTrace();
        }
    }

    /**
     * Returns a Reader for the report contents after applying the stylesheet
     * at url.
     * 
     * @param url -
     *            an URL where the XMLView stylesheet is located
     */
    public Reader getReader(URL url) {
        // This overload uses the current blob as it is and never refreshes it for the filter.
        if (url != null) {
            try {
                // Get transform
                Transformer transformer = null;
                StreamSource source = new StreamSource(url.openStream());
                source.setSystemId(url.toExternalForm());
                Templates templates = TransformerFactory.newInstance()
                        .newTemplates(source);
                transformer = templates.newTransformer();
                if (m_cachedProperties != null)
                    transformer.setOutputProperties(m_cachedProperties);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                transformer.transform(new StreamSource(getStream()),
                        new StreamResult(out));
                String enc = transformer.getOutputProperty(OutputKeys.ENCODING);
                return new StringReader(new String(out.toByteArray(), enc != null ? enc : "UTF-8"));
            } catch (Exception e) {
                throw (RuntimeException) REExceptionFactory.VIEW_PARSER.create(
                        getSession().getResources(), e)
                        .fillInStackTrace();
            }
        } else
            return getReader();
    }

    /**
     * The reference to the ComAdapter (to get the OM id).
     */
    private ReportComAdapter _comAdapter;
    
    /**
     * The filter applied to this view.
     */
    private int currentFilter;

    /**
     * Output properties applied to the XSLT transformer.
     */
    private Properties m_cachedProperties = new Properties();
}
