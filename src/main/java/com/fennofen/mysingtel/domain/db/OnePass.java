package com.fennofen.mysingtel.domain.db;

/**
 * The OnePass token and id stored in the token table.
 */
public class OnePass {

    private String token;
    private String onePassId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOnePassId() {
        return onePassId;
    }

    public void setOnePassId(String onePassId) {
        this.onePassId = onePassId;
    }
}
