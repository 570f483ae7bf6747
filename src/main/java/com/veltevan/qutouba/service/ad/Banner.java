package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One reward given to a thread as parsed by Gson; time is in seconds since the epoch.
 */
public class Banner {

    /**
     * Gson needs this token to read a JSON array into List<Banner>, since generic types are
     * erased.
     */
    public static final TypeToken<List<Banner>> LIST_TYPE = new TypeToken<List<Banner>>() {
    };

    @SerializedName("rid")
    private int id;
    @SerializedName("uid")
    private int userId;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    /**
     * A missing score parses as 0.
     */
    @SerializedName("score")
    private int score;
    /**
     * An int here, while Feed and Comment2 keep time as the server's text; timeText carries the
     * display form and is not derived from time.
     */
    @SerializedName("time")
    private int time;
    @SerializedName("time_text")
    private String timeText;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }
}
