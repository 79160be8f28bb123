/*
 * Presenter behind the settings screen that sends the logout request, reads its reply and builds
 * the profile options sheet. onLogout goes through onLogoutFromServer to NetworkRequest; a
 * successful reply is parsed by parseLogoutResponse, which logs the app out and calls
 * onLogoutSuccess, and finishDialog then re-enables the button and hides the loader. onDestroy
 * nulls settingView, and callbacks check for null before touching it, so a reply after the screen
 * is gone is ignored.
 */
package com.cynetia.ui.setting.presentter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cynetia.R;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.networkoperations.NetWorkCall;
import com.cynetia.networkoperations.NetworkRequest;
import com.cynetia.preferences.UserInfo;
import com.cynetia.recyclerviewutils.OnRecyclerViewClickType;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.SnapLog;

import okhttp3.FormBody;

import org.json.JSONObject;

public class SettingPresentorImpl implements SettingPresentor {

    private SettingPresentorView settingView;

    public SettingPresentorImpl(SettingPresentorView settingView) {
        this.settingView = settingView;
    }

    /**
     * Disables the tapped view so a second tap cannot send a second request before finishDialog
     * re-enables it. The form carries data[user_id] plus the common parameters and is posted to
     * v1/user/logout on the APP4 server.
     */
    private void onLogoutFromServer(View view, UserInfo info) {
        view.setClickable(false);
        settingView.onShowLogoutLoader();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[user_id]", "" + info.getUserID());
        NetworkRequest.addCommonParams(settingView.getActivityContext(), builder, info);
        FormBody body = builder.build();

        new NetworkRequest(settingView.getActivityContext(),
                new NetWorkCall() {
                    @Override
                    public void onFailure() {
                        if (settingView == null)
                            return;
                        new ShowDialog(settingView.getActivityContext()).disPlayDialog(R.string.error, false, false);
                    }

                    @Override
                    public void onSucess(String response) {
                        if (settingView == null)
                            return;
                        parseLogoutResponse(response, info);
                    }

                    @Override
                    public void finishDialog() {
                        if (settingView == null)
                            return;
                        view.setClickable(true);
                        settingView.onHideLogoutLoader();
                    }
                }).sendRequest("v1/user/logout", body, false, NetworkRequest.ServerUrl.APP4);
    }


    /**
     * An error_code other than ErrorCodes.SUCCESS shows the server's message. On success, the
     * activity's logoutApp runs before onLogoutSuccess. Any parse failure, such as a missing key,
     * shows the generic error dialog.
     */
    private void parseLogoutResponse(String response, UserInfo info) {
        try {

            SnapLog.print(response);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("error_code") != ErrorCodes.SUCCESS) {
                new ShowDialog(settingView.getActivityContext()).disPlayDialog(jsonObject.getString("message"), false, false);
                return;
            } else {
                ((BaseActivity) (settingView.getActivityContext()))
                        .logoutApp();
                if (settingView == null)
                    return;
                else
                    settingView.onLogoutSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ShowDialog(settingView.getActivityContext()).disPlayDialog(R.string.error, false, false);
        }

    }

    /**
     * Drops the view reference so that pending network callbacks and sheet taps become no-ops.
     */
    @Override
    public void onDestroy() {
        settingView = null;
    }

    @Override
    public void onLogout(View view, UserInfo info) {
        if (settingView == null)
            return;
        onLogoutFromServer(view, info);
    }

    /**
     * Reuses the shared bottom-sheet layout: the name row is relabelled as edit profile and the
     * addNewPin row as change password. The reset and remove rows and both dividers are hidden, so
     * only those two rows and cancel are visible.
     */
    @Override
    public void showBottomSheet(String snapID,
                                String temporarySession,
                                UserInfo mUserInfo,
                                View trigger, OnRecyclerViewClickType types) {

        if (settingView == null)
            return;

        BottomSheetDialog dialog = new BottomSheetDialog(settingView.getActivityContext());
        dialog.setContentView(R.layout.child_setting_bottom_sheet);
        TextView title = dialog.findViewById(R.id.name);
        TextView addNewPin = dialog.findViewById(R.id.addNewPin);
        TextView reset = dialog.findViewById(R.id.reset);
        TextView remove = dialog.findViewById(R.id.remove);

        title.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        title.setTextColor(ContextCompat.getColor(settingView.getActivityContext(), R.color.gray_333));
        remove.setTextColor(ContextCompat.getColor(settingView.getActivityContext(), R.color.gray_333));
        title.setText(com.cynetia.R.string.edit_profile);
        title.setPadding(0, title.getPaddingTop(), 0, title.getPaddingBottom());

        addNewPin.setText(R.string.change_password);


        reset.setVisibility(View.GONE);
        remove.setVisibility(View.GONE);
        dialog.findViewById(R.id.vDivider1).setVisibility(View.GONE);
        dialog.findViewById(R.id.vDivider2).setVisibility(View.GONE);

        // Each row dismisses the sheet before reporting its fixed position: 2 for edit profile, 3
        // for change password, and 4 and 5 for the hidden rows.
        title.setOnClickListener(v -> {
            // Returns when either the view or the listener is null.
            if (settingView == null || types == null)
                return;
            dialog.dismiss();
            types.onClick(2, v);

        });

        // Cancel closes the sheet without calling back.
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());

        addNewPin.setOnClickListener(v -> {
            if (settingView == null || types == null)
                return;
            dialog.dismiss();
            types.onClick(3, v);

        });

        reset.setOnClickListener(v -> {
            if (settingView == null || types == null)
                return;
            dialog.dismiss();
            types.onClick(4, v);

        });
        remove.setOnClickListener(v -> {
            if (settingView == null || types == null)
                return;
            dialog.dismiss();
            types.onClick(5, v);

        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
