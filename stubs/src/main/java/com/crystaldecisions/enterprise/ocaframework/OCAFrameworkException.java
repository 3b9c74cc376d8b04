// Stands in for the service framework's checked exception, with its kinds for a failed connection and a server error.
package com.crystaldecisions.enterprise.ocaframework;

public class OCAFrameworkException extends Exception
{
    public OCAFrameworkException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /** No connection could be made to the service. */
    public static class ServiceConnection extends OCAFrameworkException
    {
        public ServiceConnection(String serviceName, String aps, String userURI, Throwable cause)
        {
            super("cannot connect to service " + serviceName + " (APS " + aps + ", user " + userURI + ")", cause);
        }
    }

    /** The server failed while providing the service. */
    public static class ServerError extends OCAFrameworkException
    {
        public ServerError(String serverName, Throwable cause)
        {
            super("server error on " + serverName, cause);
        }
    }
}
