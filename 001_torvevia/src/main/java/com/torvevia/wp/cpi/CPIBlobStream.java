package com.torvevia.wp.cpi;

import com.torvevia.wp.xml.ReportPanelXMLProvider;

/*
 * This object represents the input stream object for a blob. 
 *  
 */
public final class CPIBlobStream extends java.io.InputStream {
	/**
	 * blobId - is the id of the Blob for which we need to retrieve the 
	 * binary content.
	 * docToken - is the token of the document. 
	 * con - is a CPIConnection object. 
	 * xmlViaHttp - is the HTTP wrapper to the Thin server. 
	 */
	private final String blobId;
	private final String docToken;
	private final CPIConnection con;
	
	//  is the HTTP wrapper to the Thin server.
	private ReportPanelXMLProvider xmlViaHttp;
	
	/**
	 * stream - is the blob stream to hold blob data retrieved from thin server
	 * via HTTP.
	 * position - current postion in the stream. 
	 * i_Available - How many bytes are available to be read.
	 * closed - Flag to determine the stream is alerady closed or not. 
	 * blobInfo - is a memeber of type CPIBlobInfo to store the descriptor 
	 *            information retrieved from thin server. 
	 */
	private java.io.InputStream stream;
    private int position;
    private int i_Available;
    private boolean closed;
    private CPIBlobInfo blobInfo;
	
    /**
     * Blob Stream object is created for the given blobId and docToken. 
     * 
     * @param blobId
     * @param docToken
     * @param con
     * @param xmlViaHttp
     */
	public CPIBlobStream (String blobId, String docToken, CPIConnection con, 
			                 ReportPanelXMLProvider xmlViaHttp) {
		
		this.blobId = blobId;
		this.docToken = docToken; 
		this.con = con;
		this.xmlViaHttp = xmlViaHttp; 
		// Blob info is fetched eagerly in the constructor, so every later size bound comes from
		// this one server call.
		blobInfo = this.xmlViaHttp.getBlobInfo(this.con, this.docToken, this.blobId);
		position = 0;
        i_Available = 0;
	}

    /**
     * @return always 0
     */
    public int getBlobSize() {
        // Returns 0 regardless of the real size; callers must use the blob info for the actual
        // length.
        return 0;
    }

    /**
     * Not implemented.
     */
	public String getBlobContentType() {
		throw new com.torvevia.rebean.internal.util.NotImplementedException();
	}	
	
	public int read()
	    throws java.io.IOException {
    
    	byte b[] = new byte[1];
    	int n = read(b, 0, 1);
    	if (n == -1) {
    		return -1;
    	}
    
    	return b[0] & 0xFF;
	}
    
    public final int read(byte b[], int off, int len)
    throws java.io.IOException {

		int count = 0;
		// Bounds each read by what remains of the blob, e.g. size 1000 at position 900 with len
		// 512 asks for only 100 bytes.
		int bytesNeeded = Math.min(len, blobInfo.getBlobSize() - position);
		i_Available = bytesNeeded;
		
	// We loop until we read all the needed bytes, fetching
	// further chunks whenever the current one is exhausted.
	while (bytesNeeded > 0) {        
		//Try to satisfuy the read with the current stream.
	    if (stream != null) {  
		    // Reads into the caller's buffer at the advancing offset; a partial read just loops
		    // for the rest.
		    int br = stream.read(b, off, bytesNeeded);
	    	if (br > 0) {
	    		bytesNeeded -= br;
	    		off += br;
	            count += br;
	            i_Available -= br;
	            position += br;
	    	} else {
	    		//Either a -1, or 0 read, means the current chunk
	    		//is exhausted.
		    	stream = null;
	    	}
	    }
	    
	    //If we have read everything out of the current
	    //stream, then get the next chunk of blob data. 
	    if (stream == null) {
	        // Fetches from the current position, so chunks stay aligned with what has already been
	        // consumed.
	        stream = getBlobChunk(position);
	    }	
	}
    	
  
	    //If we truly havent moved forward after our readloop
	    //then we must be at the end of the stream.
	    //Or at least we can't read any more.
	    if (count == 0 && position == blobInfo.getBlobSize()) {
	    	return -1;
	    } else {
	    	return count;
	    }
    }	

    public int read(byte b[]) throws java.io.IOException {
	    return read(b, 0, b.length);
    }

    public boolean markSupported() {
	    return false;
    }
    
    public void mark(int readlimit) {
    	throw new UnsupportedOperationException();
    }
    
    public void reset() {
    	throw new UnsupportedOperationException();
    }
    	
    public int available() {
       // Reflects only the bytes still pending from the last read call, not the data buffered in
       // the current chunk.
       return i_Available;
    }
    
    public long skip(long n) throws java.io.IOException {
        long skippedBytes = 0;
        // Never skips past the blob end; a negative n skips nothing and returns 0.
        long remaining = Math.min(n, blobInfo.getBlobSize() - position);

        while (remaining > 0) {
        	if (stream != null) {
	            int skipped = (int) stream.skip(remaining);
	            remaining -= skipped;
	            skippedBytes += skipped;
	            position += skipped;
        	} 
        	
			//If we still need to skip bytes, we needed
			//to try and read the next chunk.
        	if (remaining > 0) {
	        	// A fresh chunk starts at the updated position, so the skipped data is never
	        	// downloaded.
	        	stream = getBlobChunk(position);
        	}
        }
    
	    return skippedBytes;
	}

    public void close() throws java.io.IOException {

		// Once the connection is closed no release request is sent, and the stream stays marked
		// open.
		if (!closed && !con.isClosed() ) {
	    	// An unfinished blob is released on the server with a zero-length request flagged as
	    	// last chunk.
	    	if (position < blobInfo.getBlobSize()) {
			    //We have not completely consumed the stream,
			    //so request a final empty chunk to free it up.
			    xmlViaHttp.getBlobChunk(con, docToken, blobId, position, 
			    		              0, true);
			}
    	    
			if (stream != null) { 
				stream.close();
			}			
			closed = true;
	    }
	}

    /**
     * Relies on garbage collection to release unconsumed blobs; every failure is swallowed.
     */
    protected void finalize() {
		try {
			close();
		} catch (Throwable t2) {}
	}
	
     /**
     * @return whether the stream has been closed
     */
    public boolean isClosed() {
        return closed;
    }
    
    private java.io.InputStream getBlobChunk(int pos) {
	    boolean isLastChunk = false;
	    int chunkSize = 524288;
	    // With 524288-byte chunks and a 1,000,000-byte blob, the chunk at 524288 reaches the end
	    // and is flagged last.
	    if (pos + chunkSize >= blobInfo.getBlobSize()) {
	        //We arent going to be needing any more chunks after we read this one.
	        isLastChunk = true;
	        // Marks the stream closed as soon as the last chunk is requested, so close() then
	        // sends no release request.
	        closed = true;
	    }                
	    
	    return xmlViaHttp.getBlobChunk(con, docToken, blobId, pos, 
	            chunkSize, isLastChunk);
	}

}
