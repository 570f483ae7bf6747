/*
 * Submits a report built from Report.toMap to /api/report. It yields true for any reply that
 * reaches parsing, since the data is ignored.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Report;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;
import com.veltevan.qutouba.service.data.Resource;

import java.util.Map;

/**
 * 举报
 */
public class ReportRequest extends ConditionalBodyRequest {
    private Report report;

    public ReportRequest(MediatorLiveData<Resource<Boolean>> resource, Report report) {
        super(resource);
        this.report = report;
    }

    @Override
    protected String getPath() {
        return "/api/report";
    }

    @Override
    protected Map getParams() {
        // report must not be null; its map is the whole parameter set.
        return report.toMap();
    }

    @Override
    protected Object parseData(JsonElement data) {
        return parseBoolean(data);
    }

    protected Boolean parseBoolean(JsonElement data) {
        return true;
    }
}
