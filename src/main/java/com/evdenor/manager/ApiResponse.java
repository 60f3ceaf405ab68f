package com.evdenor.manager;

/**
 * A push API request's result: status code, body, content type, request type and the extra data
 * the request carried (HttpResultReceiver fills it). The extra data names the request: a request
 * id, the API key at request time, a message id or a config fetch key; on failure the body is the
 * error.
 */
class ApiResponse {
    private int statusCode;
    private String body;
    private String contentType;
    private String extraData;
    private String requestType;

    int getStatusCode() { return statusCode; }
    void setResponseCode(int responseCode) { this.statusCode = responseCode; }
    String getBody() { return body; }
    String getResponseBody() { return body; }
    void setResponse(String response) { this.body = response; }
    void setResponseBody(String responseBody) { this.body = responseBody; }
    String getMessage() { return body; }
    String getError() { return body; }
    void setContentType(String contentType) { this.contentType = contentType; }
    String getExtraData() { return extraData; }
    void setExtraData(String extraData) { this.extraData = extraData; }
    String getRequestId() { return extraData; }
    String getKey() { return extraData; }
    String getRequestType() { return requestType; }
    void setRequestType(String requestType) { this.requestType = requestType; }

    @Override
    public String toString() {
        return "ApiResponse{" + statusCode + ", " + extraData + ", " + body + "}";
    }
}
