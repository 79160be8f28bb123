/*
 * Turns view requests into ApiRequest calls and feeds the parsed JSON back into a FindIfsceView.
 * Each request checks the view, shows the loader and sends a request. Its callback hides the
 * loader, then either parses the response or shows a generic error dialog. List responses are
 * added to the view entry by entry, followed by one adapter notify; the code response yields a
 * single string. The view reference is the only shared state: onDestroy nulls it, and both
 * response callbacks check it first, so responses that arrive after teardown do nothing.
 */
package com.cynetia.ifsccode;

import com.cynetia.R;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.ui.dialog.ShowDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FindIfscePresentorImpl implements FindIfscePresentor {


    /**
     * Set by the constructor and cleared by onDestroy; while it is null, requests and responses
     * are ignored.
     */
    private FindIfsceView ifscView;


    FindIfscePresentorImpl(FindIfsceView ifscView) {

        this.ifscView = ifscView;


    }


    @Override
    public void getBranchList(String code) {
        if (ifscView == null)
            return;
        // Branch and district lists share one request path; the IFSCStatus type is sent with the
        // request and picks the parser used on success.
        getDistList(code, IFSCStatus.BRANCH_LIST);
    }

    @Override
    public void getIfscCode(String bank, String branch) {
        if (ifscView == null)
            return;
        getIfscCodeOfBank(bank, branch);
    }

    @Override
    public void getDisttList(String code) {
        if (ifscView == null)
            return;
        getDistList(code, IFSCStatus.BANK_DISTT);
    }


    /**
     * type is IFSCStatus.BANK_DISTT or BRANCH_LIST; any value other than BANK_DISTT falls through
     * to the branch parser.
     */
    private void getDistList(String code, final int type) {
        if (ifscView == null)
            return;
        ifscView.onShowLoader();
        new ApiRequest(ifscView.getActivityContext(), new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                // The response can arrive after onDestroy, so the view is checked again before it
                // is touched.
                if (ifscView == null)
                    return;
                // The loader is hidden on both success and failure, before any parsing or dialog.
                ifscView.onHideLoader();
                if (isSuccess) {
                    if (type == IFSCStatus.BANK_DISTT)
                        parseaddDatadistListRseponse(response);
                    else
                        parseBranchListRseponse(response);
                } else {
                    // A failed request shows a fixed error string rather than anything from the
                    // response.
                    new ShowDialog(ifscView.getActivityContext()).disPlayDialog(R.string.error, false, false);
                }
            }
        }).getIfscBranchDisttCode(ifscView.getActivityContext(), code, type);

    }

    private void getIfscCodeOfBank(String bank, String branch) {
        if (ifscView == null)
            return;
        ifscView.onShowLoader();
        new ApiRequest(ifscView.getActivityContext(), new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                if (ifscView == null)
                    return;

                ifscView.onHideLoader();
                if (isSuccess) {
                    parseIfScCodeRseponse(response);
                } else {
                    new ShowDialog(ifscView.getActivityContext()).disPlayDialog(R.string.error, false, false);
                }
            }
        }).getIfscCode(ifscView.getActivityContext(), branch, bank);
    }

    private void parseBranchListRseponse(String response) {
        String bank, district;
        try {
            JSONObject jsonObject = new JSONObject(response);

            // A status of "failed", in any letter case, shows the server's message; any other
            // status counts as success, and a missing status key throws JSONException.
            if (jsonObject.getString("status").equalsIgnoreCase("failed")) {
                new ShowDialog(ifscView.getActivityContext()).disPlayDialog(jsonObject.getString("message"), false, false);
            } else {
                JSONArray data = jsonObject.getJSONArray("data");
                // Each entry must carry BANK and DISTRICT; a missing key throws and ends the loop,
                // but entries added before it stay in the view.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    bank = object.getString("BANK");
                    district = object.getString("DISTRICT");
                    ifscView.addDataBranchList(bank, object, district);

                }
                // The adapter is notified once, after all entries are added, not once per entry.
                ifscView.notifyBranchListAdapter();

            }
        } catch (JSONException e) {
            // A parse error is logged and shown; items already added are still notified.
            e.printStackTrace();
            if (ifscView != null) {
                ifscView.notifyBranchListAdapter();
                new ShowDialog(ifscView.getActivityContext()).disPlayDialog(e.getMessage(), false, false);
            }
        }



    }

    private void parseIfScCodeRseponse(String response) {
        if (ifscView == null)
            return;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            if (jsonObject.getString("status").equalsIgnoreCase("failed")) {
                new ShowDialog(ifscView.getActivityContext()).disPlayDialog(jsonObject.getString("message"), false, false);
            } else {
                // On success, data is a single object, and its IFSC string goes to the view.
                JSONObject data = jsonObject.getJSONObject("data");
                ifscView.onIFSCCodeReceive(data.getString("IFSC"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (ifscView != null)
                new ShowDialog(ifscView.getActivityContext()).disPlayDialog(e.getMessage(), false, false);
        }
    }

    private void parseaddDatadistListRseponse(String response) {
        if (ifscView == null)
            return;

        String bank, district;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            if (jsonObject.getString("status").equalsIgnoreCase("failed")) {
                new ShowDialog(ifscView.getActivityContext()).disPlayDialog(jsonObject.getString("message"), false, false);
            } else {
                JSONArray data = jsonObject.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    bank = object.getString("BANK");
                    // Entries here are read from BANK and STATE, and STATE is passed as the
                    // district argument.
                    district = object.getString("STATE");
                    ifscView.addDatadistList(bank, district, object);

                }
                ifscView.notifydistListAdapter();
            }
        } catch (JSONException e) {
            // A parse error here is also shown to the user.
            e.printStackTrace();
            // On a parse error only the dialog is shown; this path does not notify the adapter.
            if (ifscView != null)
                new ShowDialog(ifscView.getActivityContext()).disPlayDialog(e.getMessage(), false,false);
        }


    }


    @Override
    public void onDestroy() {
        // After this, every public request and every pending callback returns early.
        ifscView = null;
    }
}
