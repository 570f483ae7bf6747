package com.veltevan.qutouba.service.data;

/**
 * Outcome of one request: the HTTP code (or -1 for no answer, -2 for an unreadable one), the
 * status and message the server put in the body, and the parsed data.
 */
public class Resource<T> {

    private final int code;
    private final ResponseStatus status;
    private final T data;

    /**
     * With no body status, such a Resource is never a success.
     */
    public Resource(int code) {
        this(code, null, null);
    }

    public Resource(int code, ResponseStatus status) {
        this(code, status, null);
    }

    public Resource(int code, ResponseStatus status, T data) {
        this.code = code;
        this.status = status;
        this.data = data;
    }

    /**
     * True only when both the HTTP code and the body's status are 200.
     */
    public boolean isSuccess() {
        // A 200 HTTP code with a body status of, say, 500 is still a failure.
        return code == 200 && status != null && status.status == 200;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    /**
     * Null when no body status came back.
     */
    public String getMessage() {
        return status != null ? status.message : null;
    }
}
