package com.torvevia.rebean.wi.occa;

import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.internal.RebeanXMLProvider;
import com.torvevia.wp.cpi.CPIConnection;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobChunk;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobInfoHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Retrieves blob data from the CDZ server in segments smaller than the max chunk size specified by the server.
 */

public final class ServerBlobStream extends InputStream
{

    /**
     * The blob id used to retrieve the blob.
     */

    private final String blobId;
    /**
     * The document token used to retrieve the blob.
     */

    private final String docToken;
    /**
     * The connection used to retrieve the blob.
     */

    private final CPIConnection con;
    /**
     * The xml provider used to retrieve the blob.
     */

    private final RebeanXMLProvider occa;
    /**
     * The blob info for the blob being retrieved.
     */

    private final BlobInfoHolder blobInfo;
    /**
     * The stream of the current chunk.
     */

    private InputStream stream;
    /**
     * The current position in the blob.
     */

    private int position;
    /**
     * The number of bytes available in the current blob.
     */

    private int i_Available;
    /**
     * Whether the last chunk of the blob has been retrieved.
     */

    private boolean closed;

    /**
     * Constructs a new stream to retrieve the provided blob id using the provided server connection.
     * @param blobId the blob id to retrieve
     * @param docToken the doc token used to retrieve the blob
     * @param con the connection to retrieve the blob from
     */

    public ServerBlobStream(String blobId, String docToken, CPIConnection con)
    {
        this.blobId = blobId;
        this.docToken = docToken;
        this.con = con;

        occa = REFactory.getRebeanXMLProvider();
        // Blob info is fetched immediately, so construction makes a server round trip and fixes
        // the blob size for this stream's lifetime.
        blobInfo = occa.getBlobInfo(this.con, this.docToken, this.blobId);
        position = 0;
        i_Available = 0;
    }

    /**
     * Returns the size in bytes of the blob being retrieved.
     * @return the size in bytes of the blob being retrieved
     */

    public int getBlobSize()
    {
        return blobInfo.value.blobSize;
    }

    /**
     * Returns the content type of the blob being retrieved.
     * @return the content type of the blob being retrieved
     */

    public String getBlobContentType()
    {
        try
        {
            return new String(blobInfo.value.mimeType, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            return null;
        }
    }

    /**
     * Reads a byte of data from this input stream. This method blocks if no input is yet available.
     * 
     * @return the next byte of data, or <code>-1</code> if the end of the stream is reached.
     * @throws  
     *            IOException if an I/O error occurs.
     */

    public int read() throws IOException
    {
        byte buffer[] = new byte[1];
        int count = read(buffer, 0, 1);
        if(count <= 0)
            return -1;
        return buffer[0] & 0xFF;
    }

    /**
     * Reads up to <code>len</code> bytes of data from this input stream into an array of bytes. This method blocks until
     * some input is available.
     * 
     * @param b
     *            the buffer into which the data is read.
     * @param off
     *            the start offset of the data.
     * @param len
     *            the maximum number of bytes read.
     * @return the total number of bytes read into the buffer, or <code>-1</code> if there is no more data because the end of
     *         the stream has been reached.
     * @exception  
     *            IOException if an I/O error occurs.
     */

    public final int read(byte b[], int off, int len) throws IOException
    {
        int totalRead = 0;
        // A request is limited to the bytes left in the blob, so a read never asks the server for
        // data past blobSize.
        int nextBatch = Math.min(len, blobInfo.value.blobSize - position);
        int aOff = off;
        i_Available = nextBatch;

        while(nextBatch > 0)
        {
            if(stream != null)
            {
                // An exhausted chunk returns 0 or -1, which drops the stream so the next chunk is
                // fetched from the current position.
                int read = stream.read(b, aOff, nextBatch);
                if(read > 0)
                {
                    nextBatch -= read;
                    aOff += read;
                    totalRead += read;
                    i_Available -= read;
                    position += read;
                } else
                {
                    stream = null;
                }
            }
            if(nextBatch > 0)
            {
                // If the server returns an empty chunk repeatedly, this loop never ends, because
                // nextBatch never drops.
                stream = getBlobChunk(position);
            }
        }
        // -1 is returned only at the true end of the blob. A len of 0 before the end returns 0.
        if(totalRead == 0 && position == blobInfo.value.blobSize)
        {
            totalRead = -1;
        }
        return totalRead;
    }

    /**
     * Reads up to <code>b.length</code> bytes of data from this input stream into an array of bytes.
     * <p>
     * The <code>read</code> method of <code>InputStream</code> calls the <code>read</code> method of three arguments with
     * the arguments <code>b</code>, <code>0</code>, and <code>b.length</code>.
     * 
     * @param b
     *            the buffer into which the data is read.
     * @return the total number of bytes read into the buffer, or <code>-1</code> if there is no more data because the end of
     *         the stream has been reached.
     * @exception  
     *            IOException If the first byte cannot be read for any reason other than end of file, or if the input stream has
     *            been closed, or if some other I/O error occurs.
     */

    public int read(byte b[]) throws IOException
    {
        return read(b, 0, b.length);
    }

    /**
     * Tests if this input stream supports the <code>mark</code> and <code>reset</code> methods. This stream supports
     * neither.
     * 
     * @return <code>false</code>
     */

    public boolean markSupported()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#mark(int)
     */

    public void mark(int readlimit)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Repositioning is not supported by this stream; always throws an <code>UnsupportedOperationException</code>.
     * 
     * @see java.io.InputStream#reset()
     */

    public void reset()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns an estimate of the number of bytes that can be read (or skipped over) from this input stream without blocking
     * by the next caller of a method for this input stream. The next caller might be the same thread or another thread. The
     * next read or skip might succeed in reading all of the bytes requested without blocking.
     * <p>
     * This method returns the value of the <code>i_Available</code> field of this object.
     * 
     * @return the value of the <code>i_Available</code> field.
     * 
     * @see     java.io.InputStream#read(byte[], int, int)
     * @see     java.io.InputStream#skip(long)
     */

    public int available()
    {
        return i_Available;
    }

    /**
     * Skips <code>n</code> bytes of input from this input stream. Fewer bytes might be skipped if the end of the input
     * stream is reached. The actual number <code>k</code> of bytes to be skipped is equal to the smaller of
     * <code>n</code> and the buffer size minus the current position in the stream.
     * 
     * @param n
     *            the number of bytes to be skipped.
     * @return the actual number of bytes skipped.
     */

    public long skip(long n) throws IOException
    {
        long skipped = 0L;
        // Skipping is limited to the bytes left in the blob; a negative n skips nothing.
        long nextBatch = Math.min(n, blobInfo.value.blobSize - position);

        while(nextBatch > 0L)
        {
            if(stream != null)
            {
                // A skip of zero from an exhausted chunk leaves the old stream in place while a
                // new chunk is fetched.
                int newSkipped = (int)stream.skip(nextBatch);
                nextBatch -= newSkipped;
                skipped += newSkipped;
                position += newSkipped;
            }
            if(nextBatch > 0L)
            {
                stream = getBlobChunk(position);
            }
        }
        return skipped;
    }

    /**
     * Closes this input stream and releases any system resources associated with the stream. It also releases the server
     * stream resources if the final chunk of the blob was not requested.
     * @throws  
     *            IOException if an I/O error occurs.
     */

    public void close() throws IOException
    {
        // Once the last chunk is requested, closed is already true, so the release call below is
        // sent only for a partly read blob.
        if(closed || con.isClosed())
            return;
        if(position < blobInfo.value.blobSize)
        {
            // A zero-length chunk marked as last tells the server to release its blob resources at
            // the current position.
            BlobChunk chunk = new BlobChunk(position, 0, true);
            occa.getBlobChunk(con, docToken, blobId, chunk, blobInfo);
        }
        if(stream != null)
            stream.close();
        closed = true;
    }

    /**
     * Calls close when this object is being garbage collected if it has not been manually closed.
     */

    protected void finalize()
    {
        try
        {
            close();
        }
        catch(Throwable t)
        {
        }
    }

    /**
     * Checks if this stream has been closed.
     * @return <code>true</code> if this stream has been closed, <code>false</code> if the inputstream has not been closed.
     */

    public boolean isClosed()
    {
        return closed;
    }

    /**
     * Returns the next chunk of the blob starting with the provided offset.
     * @param offset the next offset to start reading data from
     * @return stream from the server containing the next chunk of the blob
     */

    private InputStream getBlobChunk(int offset)
    {
        boolean lastFile = false;

        int maxChunkSize = XMLviaOcca.MAX_CHUNK_SIZE;

        // Example: with a chunk size of 1000 and a blob of 2500 bytes, the chunk at offset 2000 is
        // flagged as last. This also marks the stream closed, although it may still hold unread
        // bytes.
        if(offset + maxChunkSize >= blobInfo.value.blobSize)
        {
            lastFile = true;
            closed = true;
        }

        BlobChunk chunk = new BlobChunk(offset, maxChunkSize, lastFile);

        return occa.getBlobChunk(con, docToken, blobId, chunk, blobInfo);
    }
}
