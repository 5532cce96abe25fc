/*
 * Carries one new e-mail value, fixed when the message is created.
 */
package com.cylarix.cylarix.view1.registration.registrationQuestions;

/** EventBus message: the user's primary e-mail answer changed to email. */
public class EmailChangeMessage {
    public final String email;

    public EmailChangeMessage(String email) {
        this.email = email;
    }
}
