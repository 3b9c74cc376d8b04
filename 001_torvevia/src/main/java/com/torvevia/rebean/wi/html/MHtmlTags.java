/*
 * String constants for MIME header lines, header names and header values used in building MHTML
 * output.
 */
package com.torvevia.rebean.wi.html;

/**
 * 
 * Tags used for MHTML Generation.
 */
public final class MHtmlTags {

    /**
     * Complete header lines; MimeVersion_10 and ContentTypeMultiPartRelated equal the literals the
     * MHTML generators write.
     */
    public static class Constantes
	{
		public static final String MimeVersion_10 = "MIME-Version:1.0";
        public static final String ContentTypeMultiPartRelated = "Content-Type: multipart/related";
        public static final String ContentTypeMultiPartMixed = "Content-Type: multipart/mixed";
        
	}
    
    /**
     * Bare values to be placed after a header name, such as a Content-Type or transfer-encoding
     * value.
     */
    public static class Values
    {
        public static final String MultipartRelated = "multipart/related";
        public static final String TextHtml = "text/html";
        public static final String CharsetUTF8 = "utf-8";
        public static final String ImageGif = "image/gif";
        public static final String Base64 = "base64";
        public static final String Inline = "inline";
    }
    
    /**
     * Header and parameter names that already end with their separator and a space, so a value can
     * be appended directly.
     */
    public static class Attributes
    {
        public static final String Subject = "Subject: ";
        public static final String ContentType = "Content-Type: ";
        public static final String ContentId = "Content-ID: ";
        public static final String ContentTransferEncoding = "Content-Transfer-Encoding: ";
        public static final String ContentDisposition = "Content-Disposition: ";
        public static final String FileName = "filename= ";
        public static final String Boundary = "boundary= ";
        public static final String Type = "type= ";
        public static final String Charset = "charset= ";
    }
}
