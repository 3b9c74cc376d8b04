/*
 * Exposes a server blob as a binary view. Length, content type and streamed content come from a
 * cached ServerBlobStream that is rebuilt once closed, while the byte-array content is fetched
 * through the document adapter. Streaming closes the stream at the end, so the next call to any
 * stream-based method opens a fresh one.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.occa.ServerBlobStream;
import com.torvevia.rebean.wi.occa.XMLviaOcca;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Binary View
 *
 * Implémentation de l'interface binaryview.
 */
public class BinaryViewImpl implements BinaryView
{
    private static Logger LOGGER = Logger.getInstance(BinaryView.class.getName());
    private final DocumentComAdapter documentComAdapter;
    private ServerBlobStream serverBlobStream;
    private final String blobId;

    public BinaryViewImpl(final String blobId, final DocumentComAdapter documentComAdapter)
    {
        this.documentComAdapter = documentComAdapter;
        this.blobId = blobId;
    }

    private ServerBlobStream getServerBlobStream()
    {
        // Reuses the cached stream unless it is missing or closed; a new one is built from the
        // blob id, storage token and connection.
        if (serverBlobStream == null || serverBlobStream.isClosed()) serverBlobStream = new ServerBlobStream(blobId, documentComAdapter.getStorageToken(), documentComAdapter.getConnection());
        return serverBlobStream;
    }

    /** {@inheritDoc} */
    public void getContent(final OutputStream outputStream)
    {
        LOGGER.info("calling getContent(OutputStream)");
        final ServerBlobStream ibos = getServerBlobStream();
        // The buffer is the smaller of the blob size and the chunk limit, so a 100-byte blob gets
        // a 100-byte buffer.
        final byte[] buf = new byte[Math.min(ibos.getBlobSize(), XMLviaOcca.MAX_CHUNK_SIZE)];
        try
        {
            // Copying stops when a read returns zero or less.
            for (int nbRead = 0; (nbRead = ibos.read(buf)) > 0; )
            {
                outputStream.write(buf, 0, nbRead);
            }
        }
        catch (IOException ex)
        {
            // An IOException is rethrown as an unchecked exception with localized resources from
            // the document.
            throw (RuntimeException) REExceptionFactory.COULD_NOT_WRITE_STREAM.create(documentComAdapter.getDocumentInstance().getI18n().getResources(), ex).fillInStackTrace();
        }
        finally
        {
            // Errors while closing are ignored so they cannot replace the copy's own result or
            // exception.
            try {ibos.close();} catch (IOException ignored) {}
        }
    }

    /** {@inheritDoc} */
    public byte[] getContent()
    {
        LOGGER.info("calling byte[] getContent ()");
        // This path skips the cached stream entirely.
        return documentComAdapter.getBinaryContent(blobId, -1);
    }

    /** {@inheritDoc} */
    public int getContentLength()
    {
        LOGGER.info("calling getContentLength ()");
        return getServerBlobStream().getBlobSize();
    }

    /** {@inheritDoc} */
    public String getContentType()
    {
        LOGGER.info("calling String getContentType()");
        return getServerBlobStream().getBlobContentType();
    }

    protected DocumentComAdapter getAdapter()
    {
        return documentComAdapter;
    }
}
