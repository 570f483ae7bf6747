/*
 * Describes a report against a target, given by id and kind, with an optional description. toMap
 * turns it into string-valued request parameters.
 */
package com.veltevan.qutouba.service.ad;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Report implements Serializable {
    private int targetId;
    private String desc;
    private int targetType;

    /**
     * Every value is converted to a string. desc is null when the two-argument constructor was
     * used, so the map then holds a null value. Example: Report(42, 0) yields target_type "0",
     * target_id "42" and desc null.
     */
    public Map toMap() {
        final Map<String, String> map = new HashMap<>(2);

        map.put("target_type", String.valueOf(this.targetType));
        map.put("target_id", String.valueOf(this.targetId));
        map.put("desc", this.desc);

        return map;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Values meant for targetType. The constructors and setter accept any int and do not check it
     * against these.
     */
    public interface TargetKind {
        int KIND_THREAD = 0;
        int KIND_SECOND = 1;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public Report(int targetId, int targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
    }

    public Report(int targetId, String desc, int targetType) {
        this.targetId = targetId;
        this.desc = desc;
        this.targetType = targetType;
    }
}
