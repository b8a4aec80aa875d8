// Stand-in for the AnyChat video chat SDK (not served by any registry). Video chat needs its
// server and a camera, neither of which is here: connecting reports failure, and no video runs.
package com.bairuitech.anychat;

/** Receives text messages; with no server, none arrive. */
public interface AnyChatTextMsgEvent {
}
