package com.cynetia.ifsccode;

import com.cynetia.R;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.ui.dialog.ShowDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view until onDestroy clears it; every entry point and response callback returns early
 * once it is null.
 */
class FindIfscePresentorImpl implements FindIfscePresentor {


    private FindIfsceView transactionView;


    FindIfscePresentorImpl(FindIfsceView transactionView) {

        this.transactionView = transactionView;


    }


    @Override
    public void getBranchList(String code) {
        if (transactionView == null)
            return;
        getDistList(code, IFSCStatus.BRANCH_LIST);
    }

    @Override
    public void getIfscCode(String bank, String branch) {
        if (transactionView == null)
            return;
        getIfscCodeOfBank(bank, branch);
    }

    @Override
    public void getDisttList(String code) {
        if (transactionView == null)
            return;
        getDistList(code, IFSCStatus.BANK_DISTT);
    }


    /**
     * The type is sent with the request and picks the parser: BANK_DISTT reads STATE per item, any
     * other value reads DISTRICT.
     */
    private void getDistList(String code, final int type) {
        if (transactionView == null)
            return;
        transactionView.onShowLoader();
        new ApiRequest(transactionView.getActivityContext(), new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                // The request may finish after onDestroy, so the view is checked again before it
                // is touched.
                if (transactionView == null)
                    return;
                // The loader is hidden before any parsing or dialog, on success and failure alike.
                transactionView.onHideLoader();
                if (isSuccess) {
                    if (type == IFSCStatus.BANK_DISTT)
                        parseaddDatadistListRseponse(response);
                    else
                        parseBranchListRseponse(response);
                } else {
                    new ShowDialog(transactionView.getActivityContext()).disPlayDialog(R.string.error, false, false);
                }
            }
        }).getIfscBranchDisttCode(transactionView.getActivityContext(), code, type);

    }

    private void getIfscCodeOfBank(String bank, String branch) {
        if (transactionView == null)
            return;
        transactionView.onShowLoader();
        new ApiRequest(transactionView.getActivityContext(), new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                if (transactionView == null)
                    return;

                transactionView.onHideLoader();
                if (isSuccess) {
                    parseIfScCodeRseponse(response);
                } else {
                    new ShowDialog(transactionView.getActivityContext()).disPlayDialog(R.string.error, false, false);
                }
            }
        }).getIfscCode(transactionView.getActivityContext(), branch, bank);
    }

    private void parseBranchListRseponse(String response) {
        String bank, district;
        try {
            JSONObject jsonObject = new JSONObject(response);

            // A status of "failed" in any letter case shows the server message instead of data;
            // getString throws if status is absent.
            if (jsonObject.getString("status").equalsIgnoreCase("failed")) {
                new ShowDialog(transactionView.getActivityContext()).disPlayDialog(jsonObject.getString("message"), false, false);
            } else {
                JSONArray msg = jsonObject.getJSONArray("data");
                // An empty data array adds nothing but still notifies the adapter.
                for (int i = 0; i < msg.length(); i++) {
                    JSONObject object = msg.getJSONObject(i);
                    bank = object.getString("BANK");
                    district = object.getString("DISTRICT");
                    transactionView.addDataBranchList(bank, object, district);

                }
                transactionView.notifyBranchListAdapter();

            }
        } catch (JSONException e) {
            // A parse error is logged and shown; items already added are still notified.
            e.printStackTrace();
            if (transactionView != null) {
                transactionView.notifyBranchListAdapter();
                new ShowDialog(transactionView.getActivityContext()).disPlayDialog(e.getMessage(), false, false);
            }
        }



    }

    private void parseIfScCodeRseponse(String response) {
        if (transactionView == null)
            return;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            if (jsonObject.getString("status").equalsIgnoreCase("failed")) {
                new ShowDialog(transactionView.getActivityContext()).disPlayDialog(jsonObject.getString("message"), false, false);
            } else {
                // Here data is a single object rather than an array, and its IFSC field is the
                // code.
                JSONObject data = jsonObject.getJSONObject("data");
                String ifcCode = data.getString("IFSC");
                transactionView.onIFSCCodeReceive(ifcCode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (transactionView != null)
                new ShowDialog(transactionView.getActivityContext()).disPlayDialog(e.getMessage(), false, false);
        }
    }

    private void parseaddDatadistListRseponse(String response) {
        if (transactionView == null)
            return;

        String bank, district;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            if (jsonObject.getString("status").equalsIgnoreCase("failed")) {
                new ShowDialog(transactionView.getActivityContext()).disPlayDialog(jsonObject.getString("message"), false, false);
            } else {
                JSONArray msg = jsonObject.getJSONArray("data");

                for (int i = 0; i < msg.length(); i++) {
                    JSONObject object = msg.getJSONObject(i);
                    bank = object.getString("BANK");
                    district = object.getString("STATE");
                    transactionView.addDatadistList(bank, district, object);

                }
                transactionView.notifydistListAdapter();
            }
        } catch (JSONException e) {
            // A parse error here is also shown to the user.
            e.printStackTrace();
            if (transactionView != null)
                new ShowDialog(transactionView.getActivityContext()).disPlayDialog(e.getMessage(), false,false);
        }


    }


    @Override
    public void onDestroy() {
        // Clears the view so responses still pending are dropped.
        transactionView = null;
    }
}
