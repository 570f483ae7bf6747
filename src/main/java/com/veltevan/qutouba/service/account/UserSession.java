/*
 * Keeps the signed-in user's profile and token in the private "Auth" SharedPreferences and
 * rebuilds it on demand. save turns the session into JSON with toJson, Base64-encodes it without
 * line wraps and stores it under SESSION_KEY. load reverses those steps and parses the result with
 * JsonUtils. A separate code string is stored unencoded under CODE_KEY. The runtime state field is
 * set by the constructor or by parseAndSave, and toJson never writes it.
 */
package com.veltevan.qutouba.service.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.service.json.JsonUtils;

public class UserSession {

    /**
     * Session lifecycle values read by the repository's session observer to decide whether to
     * poll, pause or clear the login.
     */
    public interface UserState {
        int STATE_STOPPED = 0;
        int STATE_STARTED = 1;
        int STATE_ACTIVE = 2;
        int STATE_PAUSED = 3;
        int STATE_EXPIRED = 4;
    }

    /**
     * Preference keys inside the "Auth" file. The session value is Base64 text, and the code value
     * is stored as given.
     */
    public static final String SESSION_KEY = "MIX_xx__oo";
    public static final String CODE_KEY = "CODE_xx__oo";

    @SerializedName("uid")
    public int userId;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("tag")
    public String tag;

    @SerializedName("score")
    public String score;

    @SerializedName("token")
    public String token;

    /**
     * Not written by toJson, so a saved session does not carry its state through save and load.
     */
    public int state;

    /**
     * Returns null when nothing is stored or the decoded text is empty. Otherwise the JSON is
     * parsed and mapped by JsonUtils.
     */
    public static UserSession load() {
        // 读取用户信息
        String infoJson = getPrefs().getString(SESSION_KEY, "");
        if (TextUtils.isEmpty(infoJson)) {
            return null;
        }
        byte[] infoBytes = Base64.decode(infoJson, Base64.NO_WRAP);
        if (infoBytes != null) {
            infoJson = new String(infoBytes);
        } else {
            infoJson = null;
        }
        if (TextUtils.isEmpty(infoJson)) {
            return null;
        } else {
            return JsonUtils.fromJson(new JsonParser().parse(infoJson), UserSession.class);
        }
    }

    /**
     * A null session is ignored. apply() writes asynchronously, but a load in the same process
     * already sees the new value.
     */
    public static void save(UserSession info) {
        if (null == info) {
            return;
        }
        // 保存登录信息
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(SESSION_KEY, new String(Base64.encode(info.toJson().getBytes(), Base64.NO_WRAP)));
        editor.apply();
    }

    public static void saveCode(String code) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(CODE_KEY, code);
        editor.apply();
    }

    /**
     * Returns an empty string when no code has been saved.
     */
    public static String loadCode() {
        return getPrefs().getString(CODE_KEY, "");
    }

    private static SharedPreferences getPrefs() {
        return App.getInstance().getSharedPreferences("Auth", Context.MODE_PRIVATE);
    }

    public String getTrimmedNickname() {
        if (null == nickname) {
            return null;
        } else {
            return nickname.trim();
        }
    }

    /**
     * Only the eight serialized profile fields are written. userId is boxed to fit
     * addProperty(Number).
     */
    public String toJson() {

        JsonObject json = new JsonObject();

        json.addProperty("uid", Integer.valueOf(userId));
        json.addProperty("nickname", nickname);
        json.addProperty("phone", phone);
        json.addProperty("email", email);
        json.addProperty("avatar", avatar);
        json.addProperty("tag", tag);
        json.addProperty("score", score);
        json.addProperty("token", token);

        return json.toString();
    }

    public UserSession(int userState) {
        this.state = userState;
    }
    /**
     * Stores the parsed session first and then marks it ACTIVE. Observers of the returned object
     * therefore see ACTIVE, while the stored copy carries no state.
     */
    public static UserSession parseAndSave(JsonElement jsonElement) {
        final UserSession session = JsonUtils.fromJson(jsonElement, UserSession.class);
        if (session != null) {
            UserSession.save(session);
            session.state = UserState.STATE_ACTIVE;
        }
        return session;
    }
}
