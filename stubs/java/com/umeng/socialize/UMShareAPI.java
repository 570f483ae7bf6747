// Stand-in for Umeng Social's UMShareAPI: sign-in answers as the platform would once the user agrees, with an id kept per platform for this install; no network.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;
    /** A one-pixel grey PNG: the avatar every stand-in account has. */
    private static final String ICON_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC";

    private final SharedPreferences accounts;

    private UMShareAPI(Context context) {
        accounts = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** Signs in with the platform and answers with the user's profile. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Answers at once with no sign-in screen; the SDK answers only after the platform's own
        // sign-in returns.
        listener.onStart(platform);
        String id = accounts.getString(platform.name(), null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            accounts.edit().putString(platform.name(), id).apply();
        }
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", id);
        profile.put("openid", id);
        profile.put("accessToken", UUID.randomUUID().toString());
        profile.put("name", platform.name() + " user " + id.substring(0, 6));
        profile.put("iconurl", ICON_URL);
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }

    /** Hands a platform screen's result back to the SDK; the stand-in opens no such screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
