package com.cylarix.backend;

/** Thrown by a handler to answer with an HTTP error status and a message (JSON {"message": ...}). */
public class HttpError extends RuntimeException {
    public final int status;
    public final Object body;

    public HttpError(int status, String message) {
        this(status, message, null);
    }

    /** body, when not null, is written as the answer instead of {"message": ...}. */
    public HttpError(int status, String message, Object body) {
        super(message);
        this.status = status;
        this.body = body;
    }
}
