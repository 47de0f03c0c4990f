/*
 * Upload reply with the server's reference ids and response code; fileName is not set by the
 * constructor and stays null until assigned.
 */
package com.alvevex.simswap.model;

public class UploadResponse extends BaseResponse {

    public String refId;
    public String mainDocRefId;
    public int responseCode;
    public String fileName;

    public UploadResponse(Boolean success, String error, String refId, String mainDocRefId, int responseCode) {
        super(success, error);
        this.refId = refId;
        this.mainDocRefId = mainDocRefId;
        this.responseCode = responseCode;
    }
}
