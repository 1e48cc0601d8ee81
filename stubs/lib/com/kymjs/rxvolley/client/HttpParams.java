/*
 * Stand-in for RxVolley's request parameters: a form, or a multipart form once a file is put.
 */
package com.kymjs.rxvolley.client;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpParams {

    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, File file) {
        files.put(key, file);
    }

    /**
     * The fields as a query string, for logging.
     */
    public StringBuilder getUrlParams() {
        StringBuilder sb = new StringBuilder();
        fields.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v));
        return sb;
    }

    public RequestBody toBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            fields.forEach((k, v) -> form.add(k, v == null ? "" : v));
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        fields.forEach((k, v) -> multipart.addFormDataPart(k, v == null ? "" : v));
        files.forEach((k, f) -> multipart.addFormDataPart(k, f.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), f)));
        return multipart.build();
    }
}
