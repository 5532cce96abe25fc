/*
 * Request body holding one address, set by its constructor and not checked here.
 */
package com.cylarix.cylarix.network1.resetPassword;

/** Asks for a password-reset e-mail for this address (ForgotPasswordDialog). */
public class ResetPasswordRequest {
    public String email;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }
}
