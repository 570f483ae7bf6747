// Stand-in for Umeng Social's ShareAction: opening the share board shares to its first platform, which reports success; nothing is sent.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private Object media;
    private SHARE_MEDIA[] platforms;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the share board; the stand-in's user picks the first platform and the share goes through. */
    public void open() {
        listener.onResult(platforms[0]);
    }
}
