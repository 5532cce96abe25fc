/*
 * Plain holder whose public message field is set after empty construction.
 */
package com.cylarix.cylarix.network1;

/** A server answer that carries only a message for the user. */
public class GenericServerResponse {
    public String message;

    public GenericServerResponse() {
    }
}
