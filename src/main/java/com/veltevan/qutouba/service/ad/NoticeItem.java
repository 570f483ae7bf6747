/*
 * Holds one notice parsed by Gson from JSON, where @SerializedName maps nid to id and rid to
 * refId. LIST_TYPE lets callers parse a JSON array into List<NoticeItem>.
 */
package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class NoticeItem implements Serializable {

    /**
     * The anonymous subclass keeps the full generic type List<NoticeItem>, which a plain Class
     * object loses to erasure.
     */
    public static final TypeToken<List<NoticeItem>> LIST_TYPE = new TypeToken<List<NoticeItem>>() {
    };

    @SerializedName("nid")
    private int id;

    @SerializedName("content")
    private String content;

    /**
     * create_time is kept as the raw string and is not parsed into a date here.
     */
    @SerializedName("create_time")
    private String createTime;

    @SerializedName("type")
    private String type;

    /**
     * An int key with no matching JSON value stays 0, because Gson leaves missing fields at their
     * defaults.
     */
    @SerializedName("rid")
    private int refId;


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }
}
