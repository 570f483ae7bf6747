package com.zn2studio.noblemetalapp.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares an image or a web page through the share board; the callback, when given, hears whether
 * the share went through.
 */
public class ShareHelper {

    /**
     * onSuccess follows onResult. onFailure follows both onError and onCancel.
     */
    public interface ShareCallback {
        void onSuccess();

        void onFailure();
    }

    public void shareImage(Activity activity, ShareCallback callback, UMImage image) {
        open(new ShareAction(activity).withMedia(image), callback);
    }

    public void shareWeb(Activity activity, String title, String desc, String thumbUrl, String link, ShareCallback callback) {
        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(new UMImage(activity, thumbUrl));
        open(new ShareAction(activity).withMedia(web), callback);
    }

    private void open(ShareAction action, final ShareCallback callback) {
        // The share board offers only these three platforms.
        action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // A null callback is allowed, and the results are then ignored.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        // A cancelled share is reported as a failure, so callers cannot tell a
                        // cancel from an error.
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                })
                .open();
    }
}
