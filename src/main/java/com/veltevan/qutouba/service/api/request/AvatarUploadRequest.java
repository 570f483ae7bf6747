/*
 * Sets the current user's avatar through a multipart form posted to a path built from the
 * session's user id. The returned avatar is then written back into the session. With isRawValue
 * set, filePath is sent as a plain text field; otherwise the file at that path is attached.
 * buildBody builds the content while getParams returns null and getMode returns Mode.body.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.data.Resource;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AvatarUploadRequest extends ConditionalBodyRequest {
    /**
     * 字符串格式还是本地的文件路径
     */
    private boolean isRawValue;
    private String filePath;

    public AvatarUploadRequest(MediatorLiveData<Resource<String>> resource, String filePath, boolean isRawValue) {
        super(resource);
        this.filePath = filePath;
        this.isRawValue = isRawValue;
    }

    @Override
    protected String getPath() {
        // Needs a current session when the path is built; user 42 gives /api/user/42/avatar.
        return String.format("/api/user/%s/avatar", session.getCurrentInfo().userId);
    }

    @Override
    protected RequestBody buildBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // 字符串格式
        if (isRawValue) {
            builder.addFormDataPart("avatar", filePath);
        } else {
            // 构建文件
            File file = new File(filePath);
            // The part is always labeled image/png and carries the file's own name as its
            // filename.
            RequestBody fileBody = MultipartBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("avatar", file.getName(), fileBody);
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * 无参数
     */
    @Override
    protected Map getParams() {
        return null;
    }

    @Override
    protected int getMode() {
        return Mode.body;
    }

    @Override
    protected Object parseData(JsonElement data) {
        return parseAvatarUrl(data);
    }

    /**
     * Returns null, leaving the session alone, when the reply is missing or not an object. Only in
     * raw mode does an empty reply fall back to filePath, since the sent value is then the avatar
     * itself. A found avatar is stored in the session, set back as current, then saved.
     */
    protected String parseAvatarUrl(JsonElement data) {
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        JsonObject obj = data.getAsJsonObject();
        JsonElement elAvatar = obj.get("avatar");
        String avatarPath = elAvatar == null ? null : elAvatar.getAsString();
        if (isRawValue && TextUtils.isEmpty(avatarPath)) {
            avatarPath = filePath;
        }
        if (!TextUtils.isEmpty(avatarPath)) {
            UserSession session = this.session.getCurrentInfo();
            session.avatar = avatarPath;
            this.session.setCurrentInfo(session);
            UserSession.save(session);
        }
        return avatarPath;
    }
}
