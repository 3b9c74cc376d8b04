package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

/**
 * Encapsulates the information for a given Blob
 *
 */

public final class CPIBlobInfo  implements DBGTraceable {

    private int blobSize;
    private int blobdescriptor;
    private byte[] mimeType;
	private static final String BLOBINFO_SEPARATOR = "#"; 
	
    /**
     * DBG_CLASS_ID is keyed on the CPIDefaultConnect class, not this one; loading it once here
     * fails class initialization with NoClassDefFoundError if that class is missing.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(CPIBlobInfo.cpiDefaultConnectClass != null ? CPIBlobInfo.cpiDefaultConnectClass : (CPIBlobInfo.cpiDefaultConnectClass = loadClass("com.torvevia.wp.cpi.CPIDefaultConnect")));

    public CPIBlobInfo(java.io.InputStream iStream) {
        //Grab the first bytes holding "size#descriptor#mimeType".
        byte [] byteArray = new byte[128];
        try {
            // A single read of up to 128 bytes; the header must arrive whole in this call and fit
            // in 128 bytes, since the unread remainder stays zero-filled.
            iStream.read( byteArray );
            String str = new String( byteArray );
            
            // Expects at least three "#"-separated parts; fewer throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            String [] blobInfoParts = str.split(BLOBINFO_SEPARATOR);
            blobSize        = Integer.parseInt(blobInfoParts[0]);
            blobdescriptor  = Integer.parseInt(blobInfoParts[1]);
            // The third part keeps every byte after the second "#", minus the trailing zero
            // padding from the unused buffer.
            mimeType        = blobInfoParts[2].replaceAll("\0+$", "").getBytes("UTF-8");
        }
        catch(java.io.IOException e) {
        	DBGMain.log(1, this, "Bad Input Stream", e);
            throw new RuntimeException(e);
        }
        catch(NumberFormatException e) {
        	DBGMain.log(1, this, "Invalid Blob Information", e);
            throw new RuntimeException(e);
        }            
    }
    
    public int getDebugClassID() {
    	return DBG_CLASS_ID;
    }
    
    public CPIBlobInfo(byte[] mimeType, int size, int bdesc) {
        this.mimeType = mimeType;
        this.blobSize = size;
        this.blobdescriptor = bdesc;
    }

    /**
     * 
     * @return byte array for mime type for this blob
     */
    public byte[] getMimeType() {
        return mimeType;
    }

    /**
     * 
     * @return the size of the blob
     */
    public int getBlobSize() {
        return blobSize;
    }

    /**
     * 
     * @return the blob descriptor
     */
    public int getBlobdescriptor() {
        return blobdescriptor;
    }

    static Class cpiDefaultConnectClass;

    /**
     * Turns a missing class into an Error so it can be used inside static initializers without a
     * checked exception.
     */
    static Class loadClass(String className) {
                Class cls;
                try {
                        cls = Class.forName(className);
                }catch(ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
        return cls;
    }

}
