/*
 * Retrofit service with one POST call: getData form-encodes the map into the body of "getData",
 * under RetroClient's base URL, and parses the answer into AdPojo.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {
    /** Posts the fields (the app sends "pid", its package name) and gets the app's config. */
    @FormUrlEncoded
    @POST("getData")
    Call<AdPojo> getData(@FieldMap Map<String, String> fields);
}
