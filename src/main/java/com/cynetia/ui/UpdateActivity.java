/*
 * Shows a blocking screen whose behaviour is chosen by an error code passed in the launching
 * intent: a forced account refresh, an in-app update through Play Core, a forced logout, a
 * maintenance notice, or a plain prompt to open the Play Store. onCreate reads the code, title and
 * message once, then takes one of three paths: the refresh card, the Play update check, or the
 * dialog panel from setUpdateGUI. On the update path this activity registers as an install-state
 * listener, so onStateUpdate, onResume and onActivityResult keep switching between the dialog
 * panel (frameLayout) and the progress card (cvForceRefresh) as Play reports progress. The forced
 * refresh posts for account details, stores the profile, reports status, and then restarts at the
 * home screen on a cleared task. mErrorCode drives most branches, and appUpdateManager is non-null
 * only on the update path.
 */
package com.cynetia.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.cynetia.R;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.constants.FireBaseSubscriberUnSubscriberProcessing;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.database.SnapDatabaseHelper;
import com.cynetia.login.Login;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.networkoperations.NetWorkCall;
import com.cynetia.networkoperations.NetworkRequest;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.SnapLog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InstallStateUpdatedListener so that onStateUpdate receives download and install
 * progress once onCreate registers it; it is unregistered in onDestroy or when a state outside the
 * handled four arrives.
 */
public class UpdateActivity extends BaseActivity implements InstallStateUpdatedListener {
    /**
     * Set only when onCreate takes the upgrade path (API 21 or higher with FORCE_UPGRADE or
     * RECOMMENDED_UPGRADE), so onResume and onDestroy check for null before using it.
     */
    private AppUpdateManager appUpdateManager = null;
    /**
     * Read once in onCreate from the intent extra keyed by the ErrorCodes class name; it selects
     * the screen and also decides button actions, back-key handling and activity-result handling.
     */
    private int mErrorCode;
    /**
     * Both come from intent extras and may be null; an empty title is shown as "Alert".
     */
    private String mTitle, mMessage;
    private FrameLayout frameLayout;
    /**
     * Views of the progress card; tvLoadinStaus is a status text that setFailedForceRefresh turns
     * into a retry button.
     */
    private SnapTextView tvTitle, tvLoadinStaus;

    /**
     * Unsubscribes through the shared Firebase helper after giving it this activity as context,
     * then replaces the whole task with HomeScreen.
     */
    private void callHomeScreen() {
        FireBaseSubscriberUnSubscriberProcessing insSubscriberUnSubscriberProcessing = FireBaseSubscriberUnSubscriberProcessing.getInstance();
        insSubscriberUnSubscriberProcessing.setContext(UpdateActivity.this);
        insSubscriberUnSubscriberProcessing.unSubscribe();

        Intent intent = new Intent(mActivity, HomeScreen.class);
        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so HomeScreen
        // becomes the root and back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Called from onResume only for UNDER_MAINTENANCE with a network connection. It posts the
     * common parameters and closes the screen when "result" is anything but 1; for example, result
     * 0 finishes, while result 1 keeps the notice. Parse errors and network failures leave the
     * screen as it is.
     */
    private void checkMaintenance() {
        FormBody.Builder builder = new FormBody.Builder();
        NetworkRequest.addCommonParams(mActivity, builder, userInfo);
        FormBody body = builder.build();
        new NetworkRequest(this, new NetWorkCall() {
            @Override
            public void finishDialog() {
            }

            @Override
            public void onSucess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    if (result != 1) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        }).sendRequest("v1/user/check_maintenance", body, true, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Success callback of the first update query made in onCreate. An available update starts the
     * Play flow, IMMEDIATE for FORCE_UPGRADE and FLEXIBLE otherwise; its result comes back to
     * onActivityResult under REQUEST_APP_UPDATE. Without an available update, the install status
     * picks a progress screen, and any other status or any exception falls back to the Play Store
     * dialog.
     */
    private void onUpdateInfoLoaded(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                appUpdateManager.startUpdateFlowForResult(
                        // Pass the intent that is returned by 'getAppUpdateInfo()'.
                        appUpdateInfo,
                        mErrorCode == ErrorCodes.FORCE_UPGRADE ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE,
                        // The current activity making the update request.
                        this,
                        // Include a request code to later monitor this update request.
                        REQUEST_APP_UPDATE);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                downloadingCompleteUpdate();
            } else if (appUpdateInfo.installStatus() == InstallStatus.PENDING) {
                pendingUpdate();
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                downloadingUpdate();
            } else if (appUpdateInfo.installStatus() == InstallStatus.INSTALLING) {
                installingUpdate();
            } else {
                setUpdateGUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SnapLog.print("addOnSuccess:Exception" + e.getMessage());
            setUpdateGUI();
        }
    }

    /**
     * Shows the dialog panel with a single install button once a flexible download has finished.
     * The title is replaced only when mTitle is empty; otherwise the view keeps the text it
     * already holds. INVISIBLE on the later button hides it but keeps its layout space.
     */
    private void downloadingCompleteUpdate() {
        frameLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.cvForceRefresh).setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.message);
        TextView updateNow = findViewById(R.id.upgradeNow);
        TextView laterBtn = findViewById(R.id.later);
        if (TextUtils.isEmpty(mTitle)) {
            title.setText("Alert");
        }
        message.setText("Application update has just been downloaded.");
        laterBtn.setVisibility(View.INVISIBLE);
        updateNow.setText(R.string.install_update);
        ImageView ivLoadingPic = findViewById(R.id.ivLoadingPic);
        Glide.with(ivLoadingPic).asGif().load(R.drawable.loader).apply(new RequestOptions().fitCenter()).into(ivLoadingPic);
        updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button first keeps repeated taps from calling completeUpdate
                // again; the screen then switches to the installing card.
                view.setClickable(false);
                appUpdateManager.completeUpdate();
                installingUpdate();
            }
        });
    }

    /**
     * Progress card for an ongoing download. The status text is hidden because there is nothing to
     * retry here. It is reached from the initial query, from onResume, from install-state
     * callbacks and after a recommended update flow returns.
     */
    private void downloadingUpdate() {
        frameLayout.setVisibility(View.GONE);
        findViewById(R.id.cvForceRefresh).setVisibility(View.VISIBLE);
        tvLoadinStaus.setVisibility(View.GONE);
        tvTitle.setText("Application is downloading...");
        ImageView ivLoadingPic = findViewById(R.id.ivLoadingPic);
        Glide.with(ivLoadingPic).asGif().load(R.drawable.loader).apply(new RequestOptions().fitCenter()).into(ivLoadingPic);
    }

    /**
     * When Play cannot report update info, the manual dialog with a Play Store link is shown
     * instead.
     */
    private void onUpdateInfoFailed(Exception e) {
        e.printStackTrace();
        SnapLog.print("addOnFailureListener:Exception" + e.getMessage());
        setUpdateGUI();
    }

    /**
     * The tapped button is disabled and the progress bar shown for the duration of the request.
     * The request posts user_id to logout. On a SUCCESS error_code it logs an analytics event,
     * clears the session, opens Login on a cleared task and closes. Any other code shows the
     * server's message, a network failure shows a generic error, and parse errors are only logged.
     */
    private void forceLogout(View view, ProgressBar progrsBar) {
        view.setClickable(false);
        progrsBar.setVisibility(View.VISIBLE);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[user_id]", userInfo.getUserID() + "");
        NetworkRequest.addCommonParams(mActivity, builder, userInfo);
        FormBody body = builder.build();
        new NetworkRequest(this, new NetWorkCall() {
            // Restores the button and hides the progress bar; the other callbacks never touch
            // them.
            @Override
            public void finishDialog() {
                view.setClickable(true);
                progrsBar.setVisibility(View.GONE);
            }

            @Override
            public void onSucess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == ErrorCodes.SUCCESS) {
                        mFirebaseAnalytics.logEvent("ForceLogout", mUserAnalyticData.getEventParams());
                        logoutApp();
                        startActivity(new Intent(mActivity, Login.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        new ShowDialog(mActivity).disPlayDialog(jsonObject.getString("message"), false, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);
            }
        }).sendRequest("v1/user/logout", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Puts the card into its loading state and disables retry clicks so that a second tap cannot
     * start a parallel request. It then posts user_id to accountDetails, and every outcome ends
     * either in a status report that leads home or in the retry state.
     */
    private void forceRefresh() {
        tvLoadinStaus.setClickable(false);
        tvTitle.setText(R.string.hold_tight_we_are_transferring_data_from_server);
        tvLoadinStaus.setText(R.string.loader_message);
        tvLoadinStaus.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_333));
        tvLoadinStaus.setBackgroundColor(Color.TRANSPARENT);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[user_id]", userInfo.getUserID() + "");
        NetworkRequest.addCommonParams(mActivity, builder, userInfo);
        FormBody body = builder.build();
        new NetworkRequest(this, new NetWorkCall() {
            @Override
            public void finishDialog() {
            }

            @Override
            public void onSucess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    // CONTACT_FOR_APPROVAL is handled exactly like SUCCESS. Example: error_code
                    // SUCCESS with result {"role_id": 3} and a login name containing "@" resets
                    // the login to the stored email, parses and saves the profile, and reports
                    // SUCCESS.
                    if (error_code == ErrorCodes.SUCCESS || error_code == ErrorCodes.CONTACT_FOR_APPROVAL) {
                        JSONObject result = null;
                        boolean isUsersAvail = true;
                        // getJSONObject throws when "result" is missing or is not an object, and
                        // the flag records that; a missing result still reports SUCCESS without
                        // changing any stored data.
                        try {
                            result = jsonObject.getJSONObject("result");
                        } catch (JSONException e) {
                            isUsersAvail = false;
                        }
                        if (isUsersAvail) {
                            // The stored login name is kept in the same form: a name containing
                            // "@" is reset to the user's email, any other name to the phone
                            // number.
                            if (userInfo.getLoginUsername().contains("@")) {
                                userInfo.setLoginUsername(userInfo.getEmail());
                            } else {
                                userInfo.setLoginUsername(userInfo.getPhoneNumber());
                            }
                            result = jsonObject.getJSONObject("result");
                            // getInt throws when role_id is missing; the outer catch then shows
                            // the retry state. A role_id of 0 is reported as DOESNT_HAS_ROLE_ID,
                            // and the profile is not saved.
                            int id = result.getInt("role_id");
                            if (id != 0) {
                                ApiRequest.parseProfileResponse(userInfo, result);
                                SnapDatabaseHelper.getInstance(mActivity).updateUserAccount(userInfo);
                                updateForceRefreshStatus(ErrorCodes.SUCCESS);
                            } else {
                                updateForceRefreshStatus(ErrorCodes.DOESNT_HAS_ROLE_ID);
                            }
                        } else {
                            updateForceRefreshStatus(ErrorCodes.SUCCESS);
                        }
                    } else if (jsonObject.optInt("error_code") == ErrorCodes.DOESNT_HAS_ROLE_ID) {
                        updateForceRefreshStatus(ErrorCodes.DOESNT_HAS_ROLE_ID);
                    } else {
                        setFailedForceRefresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setFailedForceRefresh();
                }
            }

            @Override
            public void onFailure() {
                setFailedForceRefresh();
            }
        }).sendRequest("v1/user/accountDetails", body, false, NetworkRequest.ServerUrl.APP4);

    }

    /**
     * Called from onResume for FORCE_UPGRADE. If Play reports that a developer-triggered update is
     * already in progress, the IMMEDIATE flow is reopened; any other availability changes nothing
     * on screen.
     */
    private void resumeForcedUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {   // If an in-app update is already running, resume the update.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_APP_UPDATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onResume for RECOMMENDED_UPGRADE to restore the progress screen that matches the
     * install status. Unlike onUpdateInfoLoaded, PENDING and all other statuses leave the current
     * screen unchanged.
     */
    private void resumeRecommendedUpdate(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            downloadingCompleteUpdate();
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
            downloadingUpdate();
        } else if (appUpdateInfo.installStatus() == InstallStatus.INSTALLING) {
            installingUpdate();
        }
    }

    /**
     * Opens the store page for this app's own package id. If no app handles the market scheme, a
     * toast is shown and the screen stays open.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Progress card shown while Play reports the download as pending.
     */
    private void pendingUpdate() {
        frameLayout.setVisibility(View.GONE);
        findViewById(R.id.cvForceRefresh).setVisibility(View.VISIBLE);
        tvLoadinStaus.setVisibility(View.GONE);
        tvTitle.setText(R.string.downloading_is_pending);
        ImageView ivLoadingPic = findViewById(R.id.ivLoadingPic);
        Glide.with(ivLoadingPic).asGif().load(R.drawable.loader).apply(new RequestOptions().fitCenter()).into(ivLoadingPic);
    }

    /**
     * Turns the status text into a retry button. Each failure sets a fresh listener, and a tap
     * reruns forceRefresh only when a network is available; otherwise it shows a connectivity
     * toast.
     */
    private void setFailedForceRefresh() {
        tvLoadinStaus.setClickable(true);
        tvTitle.setText(R.string.failed);
        tvLoadinStaus.setText(R.string.mcam_retry);
        tvLoadinStaus.setTextColor(Color.WHITE);
        tvLoadinStaus.setBackgroundResource(R.drawable.login_button);
        tvLoadinStaus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Connectivity.isNetworkAvailable(mActivity))
                    forceRefresh();
                else
                    Toast.makeText(mActivity, R.string.internet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Entry point for FORCE_REFRESH. It logs the analytics event, shows the card with the animated
     * loader and starts the request right away, with no user action.
     */
    private void setForceRefreshGUI() {
        mFirebaseAnalytics.logEvent("ForceRefresh", mUserAnalyticData.getEventParams());
        frameLayout.setVisibility(View.GONE);
        findViewById(R.id.cvForceRefresh).setVisibility(View.VISIBLE);
        ImageView ivLoadingPic = findViewById(R.id.ivLoadingPic);
        Glide.with(ivLoadingPic).asGif().load(R.drawable.loader).apply(new RequestOptions().fitCenter()).into(ivLoadingPic);
        forceRefresh();
    }

    /**
     * Fills the dialog panel according to mErrorCode. FORCE_LOGOUT and FORCE_UPGRADE hide the
     * later button. Both maintenance codes hide both buttons, so only the back key (partial
     * maintenance) or checkMaintenance can close the screen. RECOMMENDED_UPGRADE and any unlisted
     * code keep both buttons.
     */
    private void setUpdateGUI() {
        frameLayout.setVisibility(View.VISIBLE);
        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.message);
        TextView updateNow = findViewById(R.id.upgradeNow);
        TextView laterBtn = findViewById(R.id.later);
        ProgressBar progrsBar = findViewById(R.id.progressBar1);
        title.setText(TextUtils.isEmpty(mTitle) ? "Alert" : mTitle);
        message.setText(mMessage);
        if (mErrorCode == ErrorCodes.FORCE_LOGOUT) {
            laterBtn.setVisibility(View.INVISIBLE);
            updateNow.setText(R.string.force_logout);
        } else if (mErrorCode == ErrorCodes.FORCE_UPGRADE) {
            mFirebaseAnalytics.logEvent("ForceUpdate", mUserAnalyticData.getEventParams());
            laterBtn.setVisibility(View.INVISIBLE);
        } else if ((mErrorCode == ErrorCodes.UNDER_MAINTENANCE) || (mErrorCode == ErrorCodes.PARTIAL_MAINTENENCE)) {
            updateNow.setVisibility(View.GONE);
            laterBtn.setVisibility(View.INVISIBLE);
            // Makes a long maintenance message scroll inside its TextView, since no buttons remain
            // below it.
            message.setMovementMethod(new ScrollingMovementMethod());
        } else if (mErrorCode == ErrorCodes.RECOMMENDED_UPGRADE) {
            mFirebaseAnalytics.logEvent("RecommendedUpdate", mUserAnalyticData.getEventParams());
        }
        updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main button logs out for FORCE_LOGOUT; for every other code it opens the
                // Play Store page.
                if (mErrorCode == ErrorCodes.FORCE_LOGOUT) {
                    forceLogout(view, progrsBar);
                } else {
                    launchMarket();
                }
            }
        });
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Progress card shown while the downloaded update installs; it is also shown straight after
     * the install button is tapped.
     */
    private void installingUpdate() {
        frameLayout.setVisibility(View.GONE);
        findViewById(R.id.cvForceRefresh).setVisibility(View.VISIBLE);
        tvLoadinStaus.setVisibility(View.GONE);
        tvTitle.setText(R.string.application_update_is_installing);
        ImageView ivLoadingPic = findViewById(R.id.ivLoadingPic);
        Glide.with(ivLoadingPic).asGif().load(R.drawable.loader).apply(new RequestOptions().fitCenter()).into(ivLoadingPic);
    }

    /**
     * Reports the refresh status through ApiRequest and, whatever isSuccess says, goes to the home
     * screen after a 500 ms delay, so a failed report never blocks the user here.
     */
    private void updateForceRefreshStatus(int resultCode) {
        ApiRequest.updateForceRefreshStatus(this, userInfo, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callHomeScreen();
                    }
                }, 500);
            }
        });
    }

    /**
     * A REQUEST_APP_UPDATE result other than RESULT_OK, for example a cancel, closes the screen.
     * In every other case a recommended upgrade switches to the downloading card, because a
     * flexible download continues after the flow returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APP_UPDATE && resultCode != RESULT_OK) {
            finish();
        } else if (mErrorCode == ErrorCodes.RECOMMENDED_UPGRADE) {
            downloadingUpdate();
        }
    }

    /**
     * Only partial maintenance lets the back key close the screen; for every other code the key is
     * ignored, and setFinishOnTouchOutside(false) also blocks dismissal by touching outside.
     */
    @Override
    public void onBackPressed() {
        if (mErrorCode == ErrorCodes.PARTIAL_MAINTENENCE)
            super.onBackPressed();
    }

    /**
     * The launching intent must carry extras, or getExtras() returns null here; a missing code
     * reads as 0. Both panels are hidden on the update path until the Play query answers. Devices
     * below API 21 never use Play Core and get the store dialog instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        setFinishOnTouchOutside(false);
        mErrorCode = getIntent().getExtras().getInt(ErrorCodes.class.getName());
        mTitle = getIntent().getStringExtra("title");
        mMessage = getIntent().getStringExtra("message");
        frameLayout = findViewById(R.id.frameLayout);
        tvTitle = findViewById(R.id.tvTitle);
        tvLoadinStaus = findViewById(R.id.tvLoadinStaus);
        if (mErrorCode == ErrorCodes.FORCE_REFRESH) {
            setForceRefreshGUI();
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (mErrorCode == ErrorCodes.FORCE_UPGRADE || mErrorCode == ErrorCodes.RECOMMENDED_UPGRADE)) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.registerListener(this);
            frameLayout.setVisibility(View.GONE);
            findViewById(R.id.cvForceRefresh).setVisibility(View.GONE);
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            // The success and failure listeners run later, once Play responds, so the screen stays
            // empty until one of them picks a view.
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> onUpdateInfoLoaded(appUpdateInfo));
            appUpdateInfoTask.addOnFailureListener(e -> onUpdateInfoFailed(e));
        } else {
            setUpdateGUI();
        }
    }

    /**
     * Unregisters the install-state listener, but only when one was registered, which happens only
     * on the update path.
     */
    @Override
    protected void onDestroy() {
        if (appUpdateManager != null)
            appUpdateManager.unregisterListener(this);
        super.onDestroy();
    }

    /**
     * Runs after onCreate and again each time the user returns, for example from the Play Store or
     * the update flow. A maintenance screen without a network reaches the else branch, which does
     * nothing because appUpdateManager is null for maintenance codes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mErrorCode == ErrorCodes.UNDER_MAINTENANCE && Connectivity.isNetworkAvailable(this)) {
            checkMaintenance();
        } else {
            if (appUpdateManager != null && mErrorCode == ErrorCodes.FORCE_UPGRADE)
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> resumeForcedUpdate(appUpdateInfo));
            else if (appUpdateManager != null && mErrorCode == ErrorCodes.RECOMMENDED_UPGRADE) {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> resumeRecommendedUpdate(appUpdateInfo));
            }
        }
    }

    /**
     * Maps each install status to a screen. Any status other than the four handled, such as
     * installed, failed or canceled, unregisters the listener and closes the screen.
     * appUpdateManager is non-null here because the listener is registered only after it has been
     * created.
     */
    @Override
    public void onStateUpdate(InstallState state) {
        SnapLog.print("onStateUpdate=" + state);
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            downloadingCompleteUpdate();
        } else if (state.installStatus() == InstallStatus.PENDING) {
            pendingUpdate();
        } else if (state.installStatus() == InstallStatus.DOWNLOADING) {
            downloadingUpdate();
        } else if (state.installStatus() == InstallStatus.INSTALLING) {
            installingUpdate();
        } else {
            appUpdateManager.unregisterListener(this);
            finish();
        }
    }
}
