package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One article category as parsed by Gson. allCount and flag come with a category's thread page
 * and are filled in by hand.
 */
public class AppConfig {

    /**
     * Pass LIST_TYPE.getType() to Gson to parse a JSON array; the anonymous subclass keeps the
     * generic type at runtime.
     */
    public static final TypeToken<List<AppConfig>> LIST_TYPE = new TypeToken<List<AppConfig>>() {
    };

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("count")
    public int count;
    @SerializedName("followed")
    public boolean followed;
    @SerializedName("article_id")
    public int articleId;
    @SerializedName("status")
    public int status;
    public int allCount;
    public boolean flag;
}
