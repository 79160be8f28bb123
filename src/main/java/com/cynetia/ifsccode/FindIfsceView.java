/*
 * View side of the lookup: toggles the loader, takes parsed list entries and notify signals,
 * receives the resulting code, and supplies the Activity used for requests and dialogs.
 */
package com.cynetia.ifsccode;

import android.app.Activity;

import org.json.JSONObject;

public interface FindIfsceView {
    void onShowLoader();

    void onHideLoader();

    void clearList();

    void addDataBranchList(String bank,JSONObject branchlist,String DISTRICT);

    void notifyBranchListAdapter();

    void addData();

    void addDatadistList(String bank, String district, JSONObject distList);

    void notifydistListAdapter();

    void onIFSCCodeReceive(String ifscCode);


    void onDeattach();


    Activity getActivityContext();
}
