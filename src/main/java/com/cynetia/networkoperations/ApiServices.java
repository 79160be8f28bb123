/*
 * Declares the server's POST endpoints as Retrofit calls with the Java signature of Kotlin suspend
 * functions: each takes form fields plus a Continuation that receives the parsed JsonObject. The
 * paths are relative and resolve against the base URL set in ApiClient, whose Gson converter turns
 * the response body into the JsonObject.
 */
package com.cynetia.networkoperations;

import com.google.gson.JsonObject;

import kotlin.coroutines.Continuation;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiServices {

    @FormUrlEncoded
    @POST("v1/activity/workshoplist")
    Object wsListing(
            @FieldMap Map<String, String> params,
            Continuation<? super JsonObject> continuation);

    @FormUrlEncoded
    @POST("v1/activity")
    Object wlListing(
            @FieldMap Map<String, String> params,
            Continuation<? super JsonObject> continuation);

    @FormUrlEncoded
    @POST("v1/activity/featuredJournal")
    Object featuredJournal(
            @FieldMap Map<String, String> params,
            Continuation<? super JsonObject> continuation);

    @FormUrlEncoded
    @POST("v1/activity/alertJournal")
    Object alertJournal(
            @FieldMap Map<String, String> params,
            Continuation<? super JsonObject> continuation);

    @FormUrlEncoded
    @POST("v1/user/educatorList")
    Object educatorList(
            @FieldMap Map<String, String> params,
            Continuation<? super JsonObject> continuation);

    @FormUrlEncoded
    @POST("v1/clap/followers")
    Object follow(
            @FieldMap Map<String, String> params,
            Continuation<? super JsonObject> continuation);
}
