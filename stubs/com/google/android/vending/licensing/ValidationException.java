/*
 * Stand-in for the Play licensing library's exception (no registry serves that library): an
 * obfuscated value that fails its check.
 */
package com.google.android.vending.licensing;

public class ValidationException extends Exception {
    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
