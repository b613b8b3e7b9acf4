package app.worker;

/**
 * Signals a failure while setting up an incoming connection.
 */
public final class ServiceException extends Exception
{
    public ServiceException(String message, Throwable throwable)
    {
        // Message and cause are both kept; ServerListener answers this type with response code 507
        // instead of 500.
        super(message, throwable);
    }
}
