package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One collected thread: the thread plus the id of the collection entry, the cursor of the list.
 */
public class Collection2 extends Feed {

    public static final TypeToken<List<Collection2>> LIST_TYPE = new TypeToken<List<Collection2>>() {
    };

    /**
     * Gson also fills every inherited Feed field from the same JSON object.
     */
    @SerializedName("cid")
    private int collectId;

    public int getCollectId() {
        return collectId;
    }
}
