/*
 * Background IntentService that updates this device's Firebase Cloud Messaging topic subscriptions
 * from two string lists in the starting Intent. onHandleIntent first unsubscribes the topics in
 * unsubscriberList, then subscribes those in subscriberList. Both lists get the same topic-name
 * cleanup, and subscribing also records a status flag in UserInfo.
 */
package com.cynetia.uploading;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.cynetia.preferences.UserInfo;
import com.cynetia.utils.SnapLog;

import java.text.Normalizer;
import java.util.ArrayList;

public class FireBaseSubscriber extends IntentService {

    public FireBaseSubscriber() {
        super(FireBaseSubscriber.class.getName());
    }

    private void subScriberUser(ArrayList<String> topicsList) {
        UserInfo info = UserInfo.getInstance(this);
        for (String topic : topicsList) {
            if (!TextUtils.isEmpty(topic) && !topic.equalsIgnoreCase("no_topic_found")) {
                // NFD splits accented letters, and every character outside [a-zA-Z_0-9] becomes an
                // underscore. For example, Café News becomes Cafe__News, then CAFE__NEWS after
                // toUpperCase.
                topic = Normalizer.normalize(topic, Normalizer.Form.NFD)
                        .replaceAll("[^a-zA-Z_0-9]", "_");
                SnapLog.print("subscribing==========" + topic);
                FirebaseMessaging.getInstance().subscribeToTopic(topic.toUpperCase())
                        .addOnFailureListener(e -> {
                            e.printStackTrace();
                            info.setSubscribedStatus(false);
                        }).addOnCanceledListener(() -> {
                    info.setSubscribedStatus(false);
                    SnapLog.print("addOnCanceledListener");
                });
            }
        }
        // This is set as soon as the calls are queued. subscribeToTopic completes asynchronously,
        // so a later failure or cancel listener may set the flag back to false.
        info.setSubscribedStatus(true);
    }

    private void unScriberUser(ArrayList<String> topicsList) {
        for (String topic : topicsList) {
            // Skips empty entries and the no_topic_found marker, the same as when subscribing.
            if (!TextUtils.isEmpty(topic) && !topic.equalsIgnoreCase("no_topic_found")) {
                topic = Normalizer.normalize(topic, Normalizer.Form.NFD)
                        .replaceAll("[^a-zA-Z_0-9]", "_");
                SnapLog.print("unsubscribing==========" + topic);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.toUpperCase());
            }

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> list = intent.getStringArrayListExtra("subscriberList");
        ArrayList<String> unScriber = intent.getStringArrayListExtra("unsubscriberList");
        unScriberUser(unScriber);
        subScriberUser(list);
    }
}
