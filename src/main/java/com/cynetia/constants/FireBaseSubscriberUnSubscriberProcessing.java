/*
 * Builds lists of Firebase topics to subscribe to and to drop, then sends both to the
 * FireBaseSubscriber service in one Intent. A single shared instance holds the two lists and a
 * weak context. Call setContext before subscribe, subscribeActivityTopic or unSubscribe, because
 * each needs that context. Each of these three methods clears both lists, fills them, and calls
 * startService, which removes duplicates and starts the service.
 */
package com.cynetia.constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cynetia.preferences.UserInfo;
import com.cynetia.uploading.FireBaseSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that subscribes to and unsubscribes from Firebase topics.
 */
public class FireBaseSubscriberUnSubscriberProcessing {

    private static FireBaseSubscriberUnSubscriberProcessing fireBaseSubscriberUnSubscriberProcessing=null;
    private ArrayList<String> subscriberList = new ArrayList<>();
    private ArrayList<String> unSubscriberList = new ArrayList<>();
    /**
     * This is weak so the long-lived singleton does not keep a context alive. get() returns null
     * once the context is collected.
     */
    private WeakReference<Context> mContextWeakReference;

    public static FireBaseSubscriberUnSubscriberProcessing getInstance() {
        if(fireBaseSubscriberUnSubscriberProcessing==null){
            fireBaseSubscriberUnSubscriberProcessing=new FireBaseSubscriberUnSubscriberProcessing();
        }
        return fireBaseSubscriberUnSubscriberProcessing;
    }

    public void setContext(Context context){
        // An Activity is replaced by its application context, which outlives the screen, so the
        // reference stays usable after the Activity closes.
        if (context instanceof Activity) {
            mContextWeakReference = new WeakReference<>(context.getApplicationContext());
        } else {
            mContextWeakReference = new WeakReference<>(context);
        }
    }

    public void startService() {

        try {
            // Remove Duplicate from Array List.
            Set<String> distinctTopics = new HashSet<>(unSubscriberList);
            unSubscriberList.clear();
            unSubscriberList.addAll(distinctTopics);
            distinctTopics.clear();
            distinctTopics.addAll(subscriberList);
            subscriberList.clear();
            subscriberList.addAll(distinctTopics);

            distinctTopics.clear();

            // If setContext was never called or the context was collected, this block throws. The
            // catch below only prints the error, so no service starts and the caller is not told.
            Intent intentservice =
                    new Intent(mContextWeakReference.get(), FireBaseSubscriber.class);
            intentservice.putStringArrayListExtra(JSONKeys.SUBSCRIBER_LIST,
                    subscriberList);
            intentservice.putStringArrayListExtra(JSONKeys.UN_SUBSCRIBER_LIST, unSubscriberList);
            mContextWeakReference.get().startService(intentservice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void subscribe() {
        unSubscriberList.clear();
        subscriberList.clear();
        boolean containSubscribedTopic=false;
        // Queues every masterGradeMap value for unsubscribing unless it matches, ignoring case, a
        // topic already in subscriberList.
        for(Map.Entry<String,String> entry:FireBaseTopics.masterGradeMap.entrySet()){
            String server_topic=entry.getValue();
            containSubscribedTopic=false;
            for(String subscribe_topic:subscriberList){
                if(server_topic.equalsIgnoreCase(subscribe_topic)){
                    containSubscribedTopic=true;
                }
            }
            if(!containSubscribedTopic){
                unSubscriberList.add(server_topic);
            }
        }

        subscriberList.add(FireBaseTopics.DEFAULT_TOPIC);

        // This is the role-specific topic; for example, role ID 2 gives "RC_APP_2". This UserInfo
        // call runs outside startService's try block, so a missing context throws here.
        subscriberList.add(FireBaseTopics.DEFAULT_TOPIC + "_" + UserInfo.getInstance(mContextWeakReference.get()).getRoleID());

        startService();
    }

    public void subscribeActivityTopic(int workShopId) {
        unSubscriberList.clear();
        subscriberList.clear();

        // Only "RL_" plus the id is queued; for example, 7 gives "RL_7". The unsubscribe list is
        // sent empty.
        subscriberList.add("RL_"+workShopId);

        startService();
    }

    public void unSubscribe() {
        unSubscriberList.clear();
        subscriberList.clear();

        // to fetch user details from shared prefs
        UserInfo userPreferenceInfo = UserInfo.getInstance(mContextWeakReference.get());

        // Mirrors subscribe: the default topic, its role-specific form and every grade topic are
        // all queued for removal.
        unSubscriberList.add(FireBaseTopics.DEFAULT_TOPIC);
        unSubscriberList.add(FireBaseTopics.DEFAULT_TOPIC + "_" + userPreferenceInfo.getRoleID());

        for (Map.Entry<String,String> entry : FireBaseTopics.masterGradeMap.entrySet()) {
            unSubscriberList.add(entry.getValue());
        }

        startService();
    }

}
