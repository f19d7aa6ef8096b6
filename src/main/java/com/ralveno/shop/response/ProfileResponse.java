/*
 * Adds a single ProfileObject to the fields inherited from BaseResponse.
 */
package com.ralveno.shop.response;

import com.ralveno.response.BaseResponse;

public class ProfileResponse extends BaseResponse {

    private ProfileObject profile;

    public ProfileObject getProfile() {
        return profile;
    }

    public void setProfile(ProfileObject profile) {
        this.profile = profile;
    }
}
