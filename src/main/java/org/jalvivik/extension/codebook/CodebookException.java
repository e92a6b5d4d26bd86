/*
 * Unchecked exception that the codebook class throws, wrapping iBatis SQLExceptions so callers
 * need not declare or catch a checked type.
 */
package org.jalvivik.extension.codebook;

public class CodebookException extends RuntimeException {
    private static final long serialVersionUID = -2302397672796265632L;
    
    public CodebookException() {}
    public CodebookException(String message, Throwable cause) {
        super(message, cause);
    }
    public CodebookException(String message) {
        super(message);
    }
    public CodebookException(Throwable cause) {
        super(cause);
    }

}
