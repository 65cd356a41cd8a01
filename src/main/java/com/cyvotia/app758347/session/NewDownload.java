/*
 * A DOWNLOAD-type session whose destroy stores a "sent" entry in its data and saves it, after
 * which shouldSend returns false.
 */
package com.cyvotia.app758347.session;

import android.content.Context;

public class NewDownload extends Session {
    public NewDownload() {
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public boolean destroy(Context context) throws Exception {
        data.put("sent", "true");
        save(context);
        return false;
    }

    public boolean shouldSend() {
        return !data.containsKey("sent");
    }
}
