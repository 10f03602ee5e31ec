/*
 * Carries a success flag and a message, which stay false and null until they are set.
 */
package com.zalronia.moalem.models;

public class Result {
    private boolean Success;
    private String Message;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
