// Stand-in for the RongCloud IM kit (a chat service with its own servers): it opens no chat, it logs the
// chat it would open and keeps the last target id and title readable.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

public class RongIM {

    private static final RongIM instance = new RongIM();

    public String lastTargetId, lastTitle;

    public static RongIM getInstance() {
        return instance;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        lastTargetId = targetId;
        lastTitle = title;
        Log.i("RongIM", "private chat with " + targetId + " (" + title + ")");
    }
}
