/*
 * Turns a coupon descriptor into local rewards. Only descriptors beginning with
 * "adRemover_1500coins" have any effect: they set addRemoved in the Shared_pref_online preferences
 * and write a profile with a coin balance of 1500 to profile-data-cached.txt in the resource
 * directory.
 */
package com.ralveno.coupons;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.shop.response.ProfileObject;
import com.ralveno.shop.response.ProfileResponse;
import com.ralveno.utils.FileUtils;

public class CouponMaster {

    /**
     * Returns true only for a matching descriptor; a null descriptor or any other prefix returns
     * false and changes nothing.
     */
    public boolean ApplyCoupon(String descriptor, Context context) {
        boolean applied = false;

        Log.i("TAG", "Descriptor is "+descriptor);
        if(descriptor == null)
            Log.i("TAG", "Descriptor is null");
        else if(descriptor.startsWith("adRemover_1500coins")){
            SharedPreferences sharedPreferences = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("addRemoved", true);
            editor.apply();

            ProfileResponse profileResponse;
            ProfileObject profileObject;
            profileResponse = new ProfileResponse();
            profileObject = new ProfileObject();
            profileObject.setCoinBalance(1500);
            profileResponse.setProfile(profileObject);

            JsonParser<ProfileResponse> jsonParser = new JsonParser<>();
            try {
                // The flag is already saved before this write, and a failed write is only printed,
                // so the method still returns true.
                jsonParser.Serialize(profileResponse, FileUtils.GetResourceDir(context) +"profile-data-cached.txt");
            } catch (HDException e) {
                e.printStackTrace();
            }
            Log.i("TAG", "Ads Removed and 1500 coins updated.");
            applied = true;

        }

        return applied;
    }

}
