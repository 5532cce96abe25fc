/*
 * A plain enum. Reordering the constants changes their ordinal values.
 */
package com.cylarix.cylarix.view1.program

/** Which participants GroupParticipantsHelper lists: none, a peer-to-peer challenge's or the user's group's. */
enum class ShowParticpantsMode {
    None,
    PeerToPeer,
    Group
}
