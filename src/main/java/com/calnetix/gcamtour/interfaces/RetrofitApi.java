/*
 * Declares the portal's REST calls for Retrofit. The master roster gives a league id and a page
 * id, the league id lists its sections, and each section id gives that section's pages; the last
 * call posts the device token with the user and member ids.
 */
package com.calnetix.gcamtour.interfaces;

import com.calnetix.gcamtour.client.MasterRosterRegistration;
import com.calnetix.gcamtour.client.Section;
import com.calnetix.gcamtour.client.SectionPages;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitApi {

    /**
     * Paths have no leading slash, so Retrofit resolves them beneath the base URL's path rather
     * than at the host root.
     */
    @GET("api/customers/{customer_id}/master_roster")
    Call<MasterRosterRegistration> getMasterRoster(@Path("customer_id") String customerId);

    /** Each element is {"section": {...}}. */
    @GET("api/leagues/{league_id}/sections")
    Call<ArrayList<HashMap<String, Section>>> getAllSections(@Path("league_id") String leagueId);

    /** {"section": {..., "pages": [...]}} */
    @GET("api/sections/{section_id}")
    Call<HashMap<String, SectionPages>> getPages(@Path("section_id") String sectionId);

    /**
     * The three values are sent as an application/x-www-form-urlencoded body, one field each.
     */
    @FormUrlEncoded
    @POST("api/device_users")
    Call<String> updateUserId(@Field("device_token") String deviceToken, @Field("user_id") String userId,
                              @Field("member_id") String memberId);
}
