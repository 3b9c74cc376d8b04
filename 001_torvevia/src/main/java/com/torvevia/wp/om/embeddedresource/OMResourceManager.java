/*
 * Adds an embedded resource to a document in two steps. First it validates the arguments, then it
 * uploads the binary content as a blob through XMLResourceManager. If a blob id comes back, it
 * registers the title and description against that blob. Both steps use the provider, connection
 * and token of the OMDocument given at construction, and each call creates a new
 * OMResourceManagerHandler on that same document. The method returns the new resource id, or null
 * when Strings.nullForEmpty gives null for the blob id.
 */
package com.torvevia.wp.om.embeddedresource;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.wi.ResourceManager;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.xml.XMLResourceManager;

import java.io.InputStream;
import java.io.Serializable;

public class OMResourceManager implements ResourceManager, Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * The document's resources supply the error messages, and its provider, connection and token
     * are used for every upload. The constructor does not check it, so a null document fails at
     * the first call to addResource.
     */
    private OMDocument document = null;

    public OMResourceManager(OMDocument document) {
        this.document = document;
    }

    /**
     * The checks run in this order: contentType non-null, contentType non-empty, length at least
     * 1, resourceContent non-null. The first failing check decides the error, and title and
     * description are never checked. For example, length 0 with a null stream throws
     * ILLEGAL_ARGUMENT naming "contentLength".
     */
    public String addResource(String contentType, int length, String title, String description, InputStream resourceContent) {
        // check argument contentType: not null & not empty
        if (contentType == null) {
            // The factory builds the exception from the document's resources and the argument
            // name. fillInStackTrace records this throw site and returns a Throwable, so the cast
            // is needed to throw it as unchecked.
            throw (RuntimeException) OMExceptionFactory.ARGUMENT_NULL.create(document.getResources(), "contentType", null)
                    .fillInStackTrace();
        }
        if (0 >= contentType.length()) {
            throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(document.getResources(), "contentType",
                    null).fillInStackTrace();
        }

        // length must be positive
        if (0 >= length) {
            throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(document.getResources(), "contentLength",
                    null).fillInStackTrace();
        }

        // input stream must not be null
        if (resourceContent == null) {
            throw (RuntimeException) OMExceptionFactory.ARGUMENT_NULL.create(document.getResources(), "resourceContent",
                    null).fillInStackTrace();
        }

        String resourceId = null;

        // One handler per call, bound to this document, is shared by the upload and the metadata
        // step.
        OMResourceManagerHandler handler = new OMResourceManagerHandler(document);

        // upload the binary part of the resource
        String blobId = XMLResourceManager.uploadBlob(document.getProvider(), document.getConnection(), handler, document
                .getToken(), length, contentType, resourceContent);

        // add the metadata part of the resource
        if (null != Strings.nullForEmpty(blobId)) {
            // This runs only after the upload returns a usable blob id, and blobId links the
            // metadata to the stored content.
            resourceId = XMLResourceManager.addResource(document.getProvider(), document.getConnection(), handler, document
                    .getToken(), blobId, title, description);
        }

        return resourceId;
    }
}
