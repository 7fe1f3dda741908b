/*
 * Checked exception that carries only a message text, with no cause.
 */
package com.drateno.analytics.exception;

/**
 * Thrown by AnalyticsHelper when a call can't be reported; nothing is sent then.
 */
public class AnalyticsException extends Exception {
    public AnalyticsException(String message) {
        super(message);
    }
}
