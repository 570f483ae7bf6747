package com.veltevan.qutouba.service.data;

/**
 * The "status" and "message" of a response body.
 */
public class ResponseStatus {

    /**
     * Package-private, so only classes in this package read the code and message directly.
     */
    final int status;
    final String message;

    /**
     * Leaves message null; readers must allow for a status with no message.
     */
    public ResponseStatus(int status) {
        this(status, null);
    }

    public ResponseStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
