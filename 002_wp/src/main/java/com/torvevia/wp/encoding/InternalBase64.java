package com.torvevia.wp.encoding;

/**
 * Base64 of {@link Base64Encoder}: hands on to <code>java.util.Base64</code>.
 */
class InternalBase64
{
    /** Option of {@link #encodeBytes}: one line, no line breaks. */
    static final int DONT_BREAK_LINES = 8;

    static String encodeBytes(byte[] source, int options)
    {
        // Without DONT_BREAK_LINES the MIME encoder breaks lines every 76 characters with CRLF.
        java.util.Base64.Encoder encoder = (options & DONT_BREAK_LINES) != 0
            ? java.util.Base64.getEncoder() : java.util.Base64.getMimeEncoder();
        return encoder.encodeToString(source);
    }

    static byte[] decode(byte[] source, int off, int len)
    {
        byte[] part = new byte[len];
        System.arraycopy(source, off, part, 0, len);
        // The MIME decoder skips line breaks, so both encoded forms decode.
        return java.util.Base64.getMimeDecoder().decode(part);
    }
}
