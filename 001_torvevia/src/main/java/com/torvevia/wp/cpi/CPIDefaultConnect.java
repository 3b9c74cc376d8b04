package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Attempts connection to URL.
 *
 * Utility class to make it easy to 'fetch' data over the HttpURLConnection.
 *
 * @see HttpURLConnection
 */
public class CPIDefaultConnect implements DBGTraceable {

    /**
     * The class id used by the DBG module in the logs to identify each
     * class.
     */
    private static final int DBG_CLASS_ID =
            DBGClassIDGenerator.getNewID(CPIDefaultConnect.class);

    /**
     * Gets the class id for this class.
     * This method is part of the DBGTraceable interface.
     * @return the class id of this class
     */
    public int getDebugClassID() {
        return (DBG_CLASS_ID);
    }


    /**
     * Method used to do the connection with the URL<p>
     *
     * @param connection Connection descritpor to perfom the connection over
     * @param logErrs    On a connection error, reports it as an HTTP 401
     *                   if <code>true</code>, else as a generic connection error
     * @return Integer Response code for connection.
     */
    public static Integer doConnect(URLConnection connection, boolean logErrs) {
        // Stays HTTP_OK for connections that aren't HTTP, because no status can be read from them.
        int responseCode = HttpURLConnection.HTTP_OK;


        DBGMain.log(5, CPIDefaultConnect.class, "Connecting", null);

        try {
            connection.connect();

            if ( connection instanceof HttpURLConnection ) {
                responseCode = ((HttpURLConnection) connection).getResponseCode();
            } else {
                DBGMain.log(1, CPIDefaultConnect.class, "NOT AN HttpURLConnection", null);
            }
        } catch( IOException ioe ) {
            // Both branches throw, so the -1 and 401 values set here never reach the caller; they
            // only affect the message text.
            if( logErrs ) {
                DBGMain.log(2, CPIDefaultConnect.class, "Error Connecting, may be Sun Bug ,setting error to 401", ioe);
                responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
                throw new RuntimeException("HTTP " + responseCode + " on:\n" + connection.toString());
            } else {
                DBGMain.log(1, CPIDefaultConnect.class, "Error Connecting on: " + connection.toString(), ioe);
                responseCode = -1;
                throw new RuntimeException("Error Connecting on:\n" + connection.toString());
            }
        }

        // Read the response code again to verify it.
        if( responseCode != -1 )  {
            if ( connection instanceof HttpURLConnection ) {
                DBGMain.log(5, CPIDefaultConnect.class, "Verifying Respone Code", null);

                try {
                    // For HttpURLConnection, getResponseCode returns the cached status, so this
                    // normally just confirms the earlier value.
                    responseCode = ((HttpURLConnection) connection).getResponseCode();
                } catch( Exception e ) {
                    DBGMain.log(1, CPIDefaultConnect.class, "doConnect error", e);
                    // Keep the previously read response code.
                }
            }
        }

        DBGMain.log(5, CPIDefaultConnect.class, "Response Code=" + responseCode, null);
        return new Integer(responseCode);
    }
}
