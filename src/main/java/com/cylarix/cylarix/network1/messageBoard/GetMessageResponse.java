/*
 * Envelope with the board's messages in data, a list that may be null.
 */
package com.cylarix.cylarix.network1.messageBoard;

import java.util.ArrayList;

/** A challenge's message board. */
public class GetMessageResponse {
    public ArrayList<Message> data;

    public GetMessageResponse() {
    }
}
