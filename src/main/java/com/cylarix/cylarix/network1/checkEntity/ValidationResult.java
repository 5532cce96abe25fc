/*
 * Pairs a pass flag with its message; both are set by the constructor but remain public and
 * writable.
 */
package com.cylarix.cylarix.network1.checkEntity;

/** Whether the registration answers can be sent; if not, the message to show. */
public class ValidationResult {
    public boolean valid;
    public String validationMessage;

    public ValidationResult(boolean valid, String validationMessage) {
        this.valid = valid;
        this.validationMessage = validationMessage;
    }
}
