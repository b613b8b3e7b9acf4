// Stands in for Connect SDK (com.connectsdk, not served): the error a TV service reports.
package com.connectsdk.service.command;

public class ServiceCommandError extends Error {
    private final int code;
    private final Object payload;

    public ServiceCommandError(String message) {
        this(0, message, null);
    }

    public ServiceCommandError(int code, String message, Object payload) {
        super(message);
        this.code = code;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }

    public static ServiceCommandError notSupported() {
        return new ServiceCommandError(503, "not supported", null);
    }

    @Override
    public String toString() {
        return "ServiceCommandError(" + code + ", " + getMessage() + ")";
    }
}
