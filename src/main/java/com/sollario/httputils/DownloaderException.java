package com.sollario.httputils;

/**
 * A failed download: what went wrong and, when there is one, the exception behind it.
 */
public class DownloaderException extends Exception {

    public enum ERROR {
        EXCEPTION,
        CONNECTION,
        HTTP_ERROR,
        CANCELLED
    }

    private final ERROR mError;
    private final Exception mInnerException;

    public DownloaderException(ERROR error) {
        this(error, null);
    }

    public DownloaderException(ERROR error, Exception innerException) {
        super(error != null ? error.name() : null, innerException);
        mError = error;
        mInnerException = innerException;
    }

    public ERROR error() {
        return mError;
    }

    public Exception innerException() {
        return mInnerException;
    }
}
