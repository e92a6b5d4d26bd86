package org.jalvivik.tools.config;

/**
 * Checked exception for configuration that is missing, unreadable or does not work.
 */
public class ConfigException extends Exception {
    private static final long serialVersionUID = 4712383427761032194L;

    public ConfigException(String message) {
        super(message);
    }
    /**
     * Keeps the underlying failure as the cause.
     */
    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
