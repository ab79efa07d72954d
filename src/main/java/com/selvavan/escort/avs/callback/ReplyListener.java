/*
 * Callback that receives a reply as two strings, its source and its content.
 */
package com.selvavan.escort.avs.callback;

public interface ReplyListener {
    void onReply(String source, String content);
}
