/*
 * Unchecked, message-only exception; callers need not declare or catch it.
 */
package com.dalsaria.phrike.exception;

public class PhrikeException extends RuntimeException {
    public PhrikeException(String message) {
        super(message);
    }
}
