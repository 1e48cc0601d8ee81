package com.velmevex.tankgps.bean;

public class UploadFileResult extends BaseResult {

    /**
     * The uploaded file's path on the server.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
