/*
 * Holds a pack id together with its pack URL. Each is set and read through its own accessor.
 */
package com.ralveno.shop.response;

public class SampleDetails {
    private String packId;
    private String packUrl;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }
}
