package com.cynetia.networkoperations;

import com.google.gson.JsonObject;

import i.z.d;

import java.util.Map;

import m.a0.e_2;
import m.a0.o_2;

/**
 * Each method takes the parameter map and then a final continuation argument, and returns Object.
 * The JsonObject result type appears only in that last parameter's type argument.
 */
public interface ApiServices {

    @e_2
    @o_2("v1/activity/workshoplist")
    Object wsListing(
            @m.a0.d Map<String, String> loginApiMap,
            d<? super JsonObject> continuation);

    @e_2
    @o_2("v1/activity")
    Object wlListing(
            @m.a0.d Map<String, String> loginApiMap,
            d<? super JsonObject> continuation);

    @e_2
    @o_2("v1/activity/featuredJournal")
    Object featuredJournal(
            @m.a0.d Map<String, String> loginApiMap,
            d<? super JsonObject> continuation);

    @e_2
    @o_2("v1/activity/alertJournal")
    Object alertJournal(
            @m.a0.d Map<String, String> loginApiMap,
            d<? super JsonObject> continuation);

    @e_2
    @o_2("v1/user/educatorList")
    Object educatorList(
            @m.a0.d Map<String, String> loginApiMap,
            d<? super JsonObject> continuation);

    @e_2
    @o_2("v1/clap/followers")
    Object follow(
            @m.a0.d Map<String, String> loginApiMap,
            d<? super JsonObject> continuation);
}
