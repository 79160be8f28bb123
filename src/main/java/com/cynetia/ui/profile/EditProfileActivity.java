/*
 * Lets the current user held in userInfo edit their name, email, phone and avatar, and lets
 * educators also edit academic details and research areas, then sends everything as one multipart
 * form to the update_profile endpoint. The update button starts grey and unclickable, and text
 * watchers enable it. The name, email, phone and title controls also set fieldClick, which decides
 * how checkConditions routes a save. A changed email first goes through account_recovery and
 * OTPScreen, whose OK result (request 101) triggers the save, while photo changes flow from picker
 * or camera into a crop fragment. A successful response is copied into userInfo and written
 * through SnapDatabaseHelper.
 */
package com.cynetia.ui.profile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cynetia.GlideApp;
import com.cynetia.R;
import com.cynetia.constants.CountryCodes;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.constants.UserRole;
import com.cynetia.customviews.CircularImageView;
import com.cynetia.customviews.SnapLoader;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.database.SnapDatabaseHelper;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.galleryutils.GalleryActivity;
import com.cynetia.models.Country;
import com.cynetia.models.ResearchArea;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.networkoperations.NetWorkCall;
import com.cynetia.networkoperations.NetworkRequest;
import com.cynetia.scanlibrary.Utils;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.ui.registration.otp.OTPScreen;
import com.cynetia.utils.GetCountryName;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.MediaFileInfo;
import com.cynetia.utils.RequestActivityFor;
import com.cynetia.utils.SnapLog;
import com.cynetia.utils.SuspendKeyPad;
import com.cynetia.utils.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that taps on back, update, edit-picture and title all go
 * through the single switch in onClick.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the two permission flows; onRequestPermissionsResult matches on them and
     * hands any other code to super.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST = 45;
    private static final int STORAGE_PERMISSIONS_REQUEST = 54;
    /**
     * Target file for a camera capture or the path of a gallery pick; its path survives activity
     * recreation through the "path" key in onSaveInstanceState and onCreate.
     */
    protected File imageFile;
    protected SnapTextView name;
    protected SnapTextView updateprofile;
    /**
     * The file uploaded as data[avatar] when isFileSelected is true; whatever file it points to is
     * deleted after a successful update.
     */
    protected File avatarFile;
    /**
     * True when the avatar came from the camera, so onBackPressed deletes the temporary capture;
     * gallery picks leave it false.
     */
    protected boolean isCamera = false;
    /**
     * Gates whether saveUserInfo attaches the avatar part and whether updateUserInfo checks the
     * file exists; cleared after a successful update.
     */
    protected boolean isFileSelected = false;
    long startTime = 0;
    /**
     * emailedit and mobileedit are set by checkConditions and read by saveUserInfo to decide
     * whether data[email] and data[mobile] are sent; both are reset once the server answers.
     */
    boolean emailedit = false;
    boolean mobileedit = false;
    /**
     * Dialing code sent with mobile OTP requests and passed on to OTPScreen; filled by
     * getCountryCode from CountryCodes or from the country picker.
     */
    String countryCode = "";
    private CircularImageView user_image;
    private EditText username;
    private EditText title;
    private SnapLoader update_progress;
    /**
     * Set after a photo removal succeeds so that leaving the screen reports RESULT_OK to the
     * caller.
     */
    private boolean takeAction;
    private EditText emailedittext;
    private EditText phone;
    private Spinner spinner;
    /**
     * Starts as "Mr."; the spinner listener replaces it with "male" or "female", and
     * checkConditions refuses any value of length 1 or less.
     */
    private String gender = "Mr.";
    private String[] spinnerArray = {"Mr.", "Mrs."};
    /**
     * Becomes true once email, phone, a non-blank name or the title is touched; checkConditions
     * then validates the contact fields instead of saving directly.
     */
    private boolean fieldClick = false;
    private EditText desination, reviews, bio, publication, scholarCitations, hIndex, researchArea;
    /**
     * areasList is the full catalogue fetched from the server, areasToSave the selection shown on
     * screen and sent, and pendingAreas the working copy edited while the multi-choice dialog is
     * open.
     */
    private ArrayList<ResearchArea> areasList = new ArrayList<>();
    ArrayList<ResearchArea> areasToSave = new ArrayList<>();
    private ArrayList<ResearchArea> pendingAreas = new ArrayList<>();

    /**
     * Returns whether the camera runtime permission is currently granted.
     */
    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decides how the update tap is handled. Untouched contact fields go straight to
     * updateUserInfo. Otherwise an unchanged or empty email leads to the phone check, and a
     * changed phone of valid length is saved at once with mobileedit set. A changed email must
     * pass the pattern and domain checks and then goes through the OTP flow. Example: the email is
     * unchanged and the phone becomes "9876543210" (10 characters), so mobileedit is set and
     * saveUserInfo runs; a 12-character number shows mobile_number_error instead.
     */
    private void checkConditions(View view) {
        // A stored literal "null" is turned into an empty string so the equality comparisons below
        // treat an absent phone or email as empty.
        if (userInfo.getPhoneNumber().equalsIgnoreCase("null"))
            userInfo.setPhoneNumber("");
        if (userInfo.getEmail().equalsIgnoreCase("null"))
            userInfo.setEmail("");

        // Only the name, title, educator fields or photo can have changed here, so the avatar-file
        // check in updateUserInfo is the only gate.
        if (!fieldClick) {
            updateUserInfo(view);
        } else {
            // At least one of email or phone must hold non-blank text before anything is sent.
            if (emailedittext.getText().toString().trim().length() == 0 && phone.getText().toString().trim().length() == 0) {
                new ShowDialog(mActivity).disPlayDialog("Please enter Email/Mobile no.", false, false);
            } else {
                if (Connectivity.isNetworkAvailable(mActivity)) {
                    // The email counts as unchanged when it equals the stored one ignoring case,
                    // or when the field is empty; only then is the phone examined.
                    if (userInfo.getEmail().equalsIgnoreCase(emailedittext.getText().toString()) || emailedittext.getText().toString().length() <= 0) {
                        if (userInfo.getPhoneNumber().equalsIgnoreCase(phone.getText().toString()) || (phone.getText().toString().length() <= 0)) {
                            // Connectivity is checked again right before the request, even though
                            // it was checked above.
                            if (Connectivity.isNetworkAvailable(mActivity)) {
                                saveUserInfo(view);
                            } else
                                new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
                        } else {
                            if (gender.length() <= 1) {
                                new ShowDialog(mActivity).disPlayDialog(R.string.pls_select_gender, false, false);
                            } else {
                                // phone.length() counts the characters in the field, so only 10 or
                                // 11 characters are accepted.
                                if (phone.length() > 9 && !(phone.length() > 11)) {
                                    mobileedit = true;
                                    if (Connectivity.isNetworkAvailable(mActivity))
                                        saveUserInfo(view);
                                    else
                                        new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
                                } else
                                    new ShowDialog(mActivity).disPlayDialog(R.string.mobile_number_error, false, false);
                            }
                        }
                    } else {
                        // Reached when the email differs from the stored one and is not empty.
                        if (gender.length() <= 1)
                            new ShowDialog(mActivity).disPlayDialog(R.string.pls_select_gender, false, false);
                        else if (emailedittext.length() > 0 && emailedittext.getText().toString().trim().length() > 0) {
                            // Validated with the Android Patterns.EMAIL_ADDRESS regex on the
                            // trimmed text.
                            if (Patterns.EMAIL_ADDRESS.matcher(emailedittext.getText().toString().trim()).matches()) {
                                // Addresses containing either of these two domains are refused
                                // with valid_snap_email and focus goes back to the email field.
                                if (emailedittext.getText().toString().trim().contains("vendor-one.example") || emailedittext.getText().toString().trim().contains("vendor-two.example")) {
                                    emailedittext.requestFocus();
                                    new ShowDialog(mActivity).disPlayDialog(R.string.valid_snap_email, false, false);
                                } else {
                                    // Set before the OTP round trip so that the save triggered by
                                    // OTPScreen's OK result includes data[email].
                                    emailedit = true;
                                    if (Connectivity.isNetworkAvailable(mActivity))
                                        getCountryCode(emailedittext.getText().toString().trim(), view, false);
                                    else
                                        new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
                                }
                            } else
                                new ShowDialog(mActivity).disPlayDialog(R.string.validemail, false, false);
                        } else
                            new ShowDialog(mActivity).disPlayDialog(R.string.validemail, false, false);
                    }
                } else
                    new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
            }
        }
    }

    private boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * The error text is ignored; the selection dialog opens only when loading succeeded and the
     * caller asked for it.
     */
    private void onResearchAreasLoaded(boolean showDialog, boolean result, String error) {
        if (result && showDialog) {
            showAreaSelection();
        }
    }

    /**
     * Handles a tap on the research area row with a click-alpha effect, then loads areas with the
     * dialog requested.
     */
    private void onResearchAreaClick(View v){
        UIUtil.clickAlpha(v);
        getResearchAreas(true);
    }

    /**
     * Requests a verification code for a new email or mobile number. The triggering view is
     * disabled and the loader started until finishDialog runs. A mobile request sends data[mobile]
     * with countryCode, an email request sends data[email]. A successful response goes to
     * parseOTPResponse, which opens OTPScreen.
     */
    private void generateotp(final String email, View view, boolean ismobile) {
        view.setClickable(false);
        update_progress.start();

        FormBody.Builder form = new FormBody.Builder();
        form.add("data[user_id]", userInfo.getUserID() + "");
        form.add("data[role_id]", userInfo.getRoleID() + "");
        if (ismobile) {
            form.add("data[mobile]", email + "");
            form.add("data[country_code]", countryCode);
        } else {
            form.add("data[email]", email + "");
        }

        // Shared request fields are appended after the call-specific ones.
        NetworkRequest.addCommonParams(mActivity, form, userInfo);

        FormBody body = form.build();
        NetworkRequest networkRequest = new NetworkRequest(this, new NetWorkCall() {
            @Override
            public void finishDialog() {
                // Re-enables the button that started the request and stops the spinner, whatever
                // the outcome.
                view.setClickable(true);
                update_progress.stop();
            }

            @Override
            public void onFailure() {
                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);

            }

            @Override
            public void onSucess(String response) {
                SnapLog.print(response);
                parseOTPResponse(response, ismobile, email);
            }
        });
        // Posts the form to the account_recovery endpoint on the APP4 server.
        networkRequest.sendRequest("v1/user/account_recovery", body, false, NetworkRequest.ServerUrl.APP4);

    }

    /**
     * Returns true when the user has no custom photo: the thumbnail is empty or its file name is
     * one of the bundled names 1.png to 15.png. showCameraDialog then leaves out "remove photo".
     * Example: a thumbnail ending in "/7.png" yields "7.png" and returns true; one ending in
     * "/u42.jpg" returns false.
     */
    private boolean getListOfAvatars() {
        List<String> stringList = new ArrayList<>();

        for (int i = 1; i <= 15; i++) {
            stringList.add(i + ".png");
        }
        if (TextUtils.isEmpty(userInfo.getProfilePicThumb()))
            return true;
        // When the URL holds no slash, lastIndexOf gives -1 and substring(0) keeps the whole
        // string.
        int slash = userInfo.getProfilePicThumb().lastIndexOf('/');
        SnapLog.print(userInfo.getProfilePicThumb().substring(slash + 1));
        return stringList.contains(userInfo.getProfilePicThumb().substring(slash + 1));
    }

    /**
     * When the dialog is wanted and areasList is already filled, the cached list is shown without
     * a request. Otherwise areasList is handed to ApiRequest.researchAreaList and the callback is
     * moved onto the UI thread before onResearchAreasLoaded runs. With showDialog false it only
     * preloads.
     */
    private void getResearchAreas(boolean showDialog) {
        if (showDialog && areasList.size() > 0) {
            showAreaSelection();
            return;
        }
        ApiRequest.researchAreaList(this, showDialog, areasList, (result, error) ->
                runOnUiThread(() -> onResearchAreasLoaded(showDialog, result, error)));
    }

    /**
     * The index from the dialog points into areasList, because showAreaSelection builds the item
     * array in the same order; remove drops the first matching element.
     */
    private void toggleAreaSelection(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            pendingAreas.add(areasList.get(which));
        } else {
            pendingAreas.remove(areasList.get(which));
        }
    }

    /**
     * OK replaces areasToSave with the pending choices and refreshes the text; Cancel has no
     * listener, so areasToSave stays as it was and pendingAreas is rebuilt on the next open.
     */
    private void confirmAreaSelection(DialogInterface dialog, int which) {
        areasToSave.clear();
        areasToSave.addAll(pendingAreas);
        setAreas(areasToSave);
    }

    /**
     * On success builds an HTML prompt and starts OTPScreen with request code 101, passing the
     * server's otp, the address or number, countryCode and isMobile. The mobile parameter carries
     * the email as well when isMobile is false. Other codes show the server message, while
     * malformed JSON is only logged.
     */
    private void parseOTPResponse(String response, boolean isMobile, String mobile) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("error_code") == ErrorCodes.SUCCESS) {
                String smsMessage;
                if (isMobile) {

                    // HTML-coloured text with the target value in bold; only the word sms or email
                    // differs between the two branches.
                    smsMessage = "<font color='#333333'>To continue, " +
                            "enter 6 digit code sent as sms to" +
                            "</font>" + "<font color='#000000'>" +
                            " <b>" + mobile + "</b>" +
                            "</font>";
                } else {
                    smsMessage = "<font color='#333333'>To continue, " +
                            "enter 6 digit code sent as email to" +
                            "</font>" + "<font color='#000000'>" +
                            " <b>" + mobile + "</b>" +
                            "</font>";
                }

                Intent i = new Intent(mActivity, OTPScreen.class);
                i.putExtra("update", true);
                i.putExtra("message", smsMessage);
                // The code comes from the response's result object and is handed to OTPScreen.
                i.putExtra("otp", jsonObject.getJSONObject("result").getString("otp"));
                i.putExtra("email", mobile);
                i.putExtra("countryCode", countryCode);
                i.putExtra("isMobile", isMobile);

                // Request code 101 is matched in onActivityResult, which re-enables the button and
                // saves.
                startActivityForResult(i, 101);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);

            } else {
                new ShowDialog(mActivity).disPlayDialog(jsonObject.getString("message"), false, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After delete_profile succeeds, the server's replacement avatar and thumbnail are stored in
     * userInfo and loaded into the circular view with avatar8 as placeholder. takeAction makes the
     * screen report RESULT_OK when left. JSON errors are only logged.
     */
    private void parseProfilePicRemove(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("error_code") == ErrorCodes.SUCCESS) {
                JSONObject object = jsonObject.getJSONObject("result");

                userInfo.setProfilePicThumb(object.getString("avatar_thumb"));
                userInfo.setProfilePic(object.getString("avatar"));
                if (!TextUtils.isEmpty(userInfo.getProfilePicThumb()) || !userInfo.getProfilePicThumb().equalsIgnoreCase("")) {
                    BaseActivity.loadImageWithGlideCircular(userInfo.getProfilePicThumb(), user_image, ContextCompat.getDrawable(mActivity, R.drawable.avatar8));
                }
                takeAction = true;
                new ShowDialog(mActivity).disPlayDialog(jsonObject.getString("message"), true, false);
            } else {

                new ShowDialog(mActivity).disPlayDialog(jsonObject.getString("message"), true, false);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the update_profile reply. The button is made clickable first so the user can retry
     * after a duplicate-mobile, duplicate-email or other error. On success it copies the educator
     * fields from the form, deletes the uploaded avatar file and greys the button. It then takes
     * the name, phone, email, login name and pictures from the result object, notifies observers
     * and writes the account to the database. Any exception shows the generic error.
     */
    private void parseUpdateTeacherInfoResponse(String response) {
        SnapLog.print(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            updateprofile.setClickable(true);
            if (jsonObject.getInt("error_code") == ErrorCodes.MOBILE_ALREADY_EXIST) {
                new ShowDialog(mActivity).disPlayDialog(jsonObject.getString("message"), false, false);

            } else if (jsonObject.getInt("error_code") == ErrorCodes.EMAIL_ALREADY_EXIST) {
                new ShowDialog(mActivity).disPlayDialog(jsonObject.getString("message"), false, false);
            } else if (jsonObject.getInt("error_code") == ErrorCodes.SUCCESS) {
                if (userInfo.getRoleID() == UserRole.EDUCATOR) {
                    // Stored as Gson JSON, the same form setEducatorDetails parses back with a
                    // TypeToken for ArrayList<ResearchArea>.
                    userInfo.setResearchAreas(new Gson().toJson(areasToSave));
                    userInfo.designation(desination.getText().toString().trim());
                    userInfo.bio(bio.getText().toString().trim());
                    userInfo.publication(publication.getText().toString().trim());
                    userInfo.google_scholars_citations(scholarCitations.getText().toString().trim());
                    userInfo.h_index(hIndex.getText().toString().trim());
                    userInfo.reviews(reviews.getText().toString().trim());
                }
                isFileSelected = false;
                // Deletes the file avatarFile points to, whether it came from the camera or from
                // the gallery path.
                if (avatarFile != null) {
                    if (avatarFile.exists()) {
                        avatarFile.delete();
                    }
                }
                // Greyed until the next edit enables it again.
                updateprofile.setClickable(false);
                updateprofile.setBackgroundResource(R.drawable.create_account_grey_button);
                JSONObject object = jsonObject.getJSONObject("result");

                userInfo.setUserName(object.getString("name").trim());
                // optString gives "" when phone_no is missing.
                userInfo.setPhoneNumber(object.optString("phone_no", ""));
                if (object.has("email") && !object.isNull("email")) userInfo.setEmail(object.getString("email"));
                // The login name follows its current kind: if it matches Patterns.PHONE it is
                // replaced by the returned phone_no, otherwise by the returned email, each only
                // when the server value is not null.
                if (Patterns.PHONE.matcher(userInfo.getLoginUsername()).matches()) {
                    if (!object.isNull("phone_no"))
                        userInfo.setLoginUsername(object.getString("phone_no"));
                } else {
                    if (object.has("email") && !object.isNull("email"))
                        userInfo.setLoginUsername(object.getString("email"));
                }


                // Picture fields come from the thumbnail and imagename keys and default to "" when
                // absent.
                userInfo.setProfilePicThumb(object.optString("thumbnail", ""));
                userInfo.setProfilePic(object.optString("imagename", ""));

                // Posts 1 to mUserUpdate for its observers before the account row is written to
                // the database.
                userInfo.mUserUpdate.postValue(1);
                SnapDatabaseHelper.getInstance(mActivity).updateUserAccount(userInfo);
                // When contact fields were edited, dismissing the success dialog sets RESULT_OK
                // and closes the screen; otherwise the screen stays open.
                if (fieldClick) {
                    new ShowDialog(mActivity)
                            .disPlayDialog(jsonObject.getString("message"), true, false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setResult(RESULT_OK);
                            onBackPressed();
                        }
                    });
                } else {
                    new ShowDialog(mActivity).disPlayDialog(jsonObject.getString("message"), true, false);
                }
            } else {
                new ShowDialog(mActivity).disPlayDialog(jsonObject.getString("message"), false, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
            new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);
        }
    }

    /**
     * Opens ImageCroperFragment on top of R.id.content with the image Uri under "selectedBitmap".
     * It goes on the back stack so that back pops the cropper before leaving the activity.
     * commitAllowingStateLoss lets the commit go through when it runs from onActivityResult.
     */
    private void performCrop(Uri filePath) {
        Fragment fragmentObj = ImageCroperFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedBitmap", filePath);
        fragmentObj.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, fragmentObj);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Asks the server to delete the profile picture, sending only user_id plus the common params;
     * the reply goes to parseProfilePicRemove.
     */
    private void removePhoto() {
        update_progress.start();
        FormBody.Builder form = new FormBody.Builder();

        form.add("data[user_id]", userInfo.getUserID() + "");


        NetworkRequest.addCommonParams(mActivity, form, userInfo);

        FormBody body = form.build();
        NetworkRequest networkRequest = new NetworkRequest(this, new NetWorkCall() {
            @Override
            public void finishDialog() {
                update_progress.stop();
            }

            @Override
            public void onFailure() {
                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);

            }

            @Override
            public void onSucess(String response) {
                parseProfilePicRemove(response);
            }
        });
        networkRequest.sendRequest("v1/user/delete_profile", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Builds the update_profile multipart request. user_id and the trimmed name are always sent,
     * email and mobile only when flagged, and the avatar only when selected and present. Educators
     * also send their academic fields and the comma-joined research area ids. Example: selected
     * areas with ids 3 and 8 give "3,8", and no selection gives "".
     */
    private void saveUserInfo(View view) {

        view.setClickable(false);
        update_progress.start();
        MultipartBody.Builder form = new MultipartBody.Builder();

        form.addFormDataPart("data[user_id]", userInfo.getUserID() + "");
        form.addFormDataPart("data[name]", username.getText().toString().trim());

        if (emailedit)
            form.addFormDataPart("data[email]", emailedittext.getText().toString().trim()+"");
        if (mobileedit)
            form.addFormDataPart("data[mobile]", phone.getText().toString()+"");
        // Attached as image/jpeg using OkHttp's RequestBody.create(File, MediaType).
        if (isFileSelected && avatarFile.exists())
            form.addFormDataPart("data[avatar]", avatarFile.getName(), RequestBody.create(avatarFile, MediaType.parse("image/jpeg")));

        if (userInfo.getRoleID() == UserRole.EDUCATOR) {
            // The key is spelled data[desination]; the server receives it under that name.
            form.addFormDataPart("data[desination]", desination.getText().toString().trim()+"");
            form.addFormDataPart("data[reviews]", reviews.getText().toString().trim()+"");
            form.addFormDataPart("data[bio]", bio.getText().toString().trim()+"");
            form.addFormDataPart("data[publication]", publication.getText().toString().trim()+"");
            form.addFormDataPart("data[google_scholars_citations]", scholarCitations.getText().toString().trim()+"");
            form.addFormDataPart("data[h_index]", hIndex.getText().toString().trim()+"");
            StringBuilder builder = new StringBuilder();
            for (ResearchArea area : areasToSave) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(area.id);
            }
            form.addFormDataPart("data[research_area]", builder.toString());
        }
        NetworkRequest.addCommonParams(mActivity, form, userInfo);

        // MultipartBody.FORM makes the request multipart/form-data.
        MultipartBody body = form.setType(MultipartBody.FORM).build();
        NetworkRequest networkRequest = new NetworkRequest(this, new NetWorkCall() {
            @Override
            public void finishDialog() {

                update_progress.stop();
            }

            @Override
            public void onFailure() {
                // Only the failure path re-enables the view here; on success
                // parseUpdateTeacherInfoResponse sets the button state.
                view.setClickable(true);
                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);
            }

            @Override
            public void onSucess(String response) {

                parseUpdateTeacherInfoResponse(response);
                // Flags are cleared after any server reply, so a later save without a new OTP
                // round does not resend email or mobile. The shared Utils.uri used by saveImage is
                // reset.
                emailedit = false;
                mobileedit = false;
                Utils.uri = null;


            }
        });
        networkRequest.sendRequest("v1/user/update_profile", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Shows one area description per line. Example: descriptions "Biology" and "Physics" become
     * "Biology\nPhysics", and an empty list clears the field. The setText call fires
     * researchArea's watcher once it is attached.
     */
    private void setAreas(ArrayList<ResearchArea> areasToSave) {
        StringBuilder builder = new StringBuilder();
        for (ResearchArea area : areasToSave) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(area.description);
        }
        researchArea.setText(builder);
    }

    /**
     * Reveals the educator-only layouts and pre-fills them from userInfo. It restores the saved
     * research areas from JSON and preloads the area catalogue. Text watchers are attached only
     * after pre-filling, so loading data does not enable the update button.
     */
    private void setEducatorDetails() {
        TextInputLayout reviewslayout = findViewById(R.id.reviewslayout);
        TextInputLayout biolayout = findViewById(R.id.bioLay);
        TextInputLayout publayout = findViewById(R.id.publayout);
        TextInputLayout scholarlayout = findViewById(R.id.scholarlayout);
        TextInputLayout hIndexlayout = findViewById(R.id.hIndexlayout);
        TextInputLayout desLay = findViewById(R.id.desLay);

        desLay.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        reviewslayout.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        biolayout.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        publayout.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        scholarlayout.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        hIndexlayout.setTypeface(CustomTypeFace.SourceSansPro_Regular);


        desLay.setVisibility(View.VISIBLE);
        reviewslayout.setVisibility(View.VISIBLE);
        biolayout.setVisibility(View.VISIBLE);
        publayout.setVisibility(View.VISIBLE);
        scholarlayout.setVisibility(View.VISIBLE);
        hIndexlayout.setVisibility(View.VISIBLE);
        findViewById(R.id.rlResearch).setVisibility(View.VISIBLE);

        desination.setText(userInfo.designation());
        reviews.setText(userInfo.reviews());
        bio.setText(userInfo.bio());
        publication.setText(userInfo.publication());
        scholarCitations.setText(userInfo.google_scholars_citations());
        hIndex.setText(userInfo.h_index());

        // The stored JSON string is parsed by Gson into a list and its items are added to
        // areasToSave.
        areasToSave.addAll(new ArrayList<>((Collection<ResearchArea>) new Gson().fromJson(userInfo.getResearchAreas(), new TypeToken<ArrayList<ResearchArea>>() {
        }.getType())));

        setAreas(areasToSave);

        findViewById(R.id.researchView).setOnClickListener(this::onResearchAreaClick);
        // Preloads the catalogue with no dialog, so a later tap on the research row can open the
        // list without waiting.
        getResearchAreas(false);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button when any educator field has text. It does not grey the button
                // back or set fieldClick, so such edits are saved through the direct
                // updateUserInfo path.
                if (desination.length() > 0 || reviews.length() > 0 || bio.length() > 0 || publication.length() > 0 || scholarCitations.length() > 0 || hIndex.length() > 0 || researchArea.length() > 0) {
                    updateprofile.setClickable(true);
                    updateprofile.setBackgroundResource(R.drawable.update_profile_button);
                }
            }
        };

        // The same watcher instance is shared by all seven educator fields.
        desination.addTextChangedListener(textWatcher);
        reviews.addTextChangedListener(textWatcher);
        bio.addTextChangedListener(textWatcher);
        publication.addTextChangedListener(textWatcher);
        scholarCitations.addTextChangedListener(textWatcher);
        hIndex.addTextChangedListener(textWatcher);
        researchArea.addTextChangedListener(textWatcher);

    }

    /**
     * Binds the views, applies fonts and sizes, and pre-fills name, phone and email. It attaches
     * watchers and listeners and applies the editemail extra. The educator EditTexts are found
     * before setEducatorDetails uses them. Phone and email watchers are added after their pre-fill
     * so that loading does not set fieldClick.
     */
    private void setGui() {
        // Touching the image area hides the keyboard; returning false lets the touch reach the
        // child views.
        findViewById(R.id.imageLay).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SuspendKeyPad.suspendKeyPad(mActivity);
                return false;
            }
        });
        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.simple_spinner_item,
                spinnerArray); //selected item will look like a spinner set from XML
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        user_image = findViewById(R.id.user_image);
        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateIntent(user_image);
            }
        });


        // Shows the current thumbnail in the circular avatar view.
        ImageUtils.loadAvatar(user_image, userInfo.getProfilePicThumb());

        name = findViewById(R.id.name);
        name.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        name.setTextSize(size.getFontSize(75));
        name.setText(userInfo.getUserName());

        ImageView image = findViewById(R.id.editpicture);

        image.setOnClickListener(this);

        update_progress = new SnapLoader(findViewById(R.id.update));
        findViewById(R.id.back).setOnClickListener(this);

        TextInputLayout namelayout = findViewById(R.id.namelayout);
        namelayout.setTypeface(CustomTypeFace.SourceSansPro_Regular);

        TextInputLayout emaillayout = findViewById(R.id.emaillayout);
        emaillayout.setTypeface(CustomTypeFace.SourceSansPro_Regular);

        TextInputLayout phonelayout = findViewById(R.id.phonelayout);
        phonelayout.setTypeface(CustomTypeFace.SourceSansPro_Regular);

        updateprofile = findViewById(R.id.updateprofile);
        title = findViewById(R.id.title);

        username = findViewById(R.id.username);

        username.setText(userInfo.getUserName());

        // Moves the cursor to the end of the pre-filled name.
        if (username.length() > 0)
            username.setSelection(username.length());
        phone = findViewById(R.id.phone);

        emailedittext = findViewById(R.id.emailedit);

        updateprofile.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        username.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        title.setTypeface(CustomTypeFace.SourceSansPro_Regular);

        emailedittext.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        phone.setTypeface(CustomTypeFace.SourceSansPro_Regular);

        updateprofile.setTextSize(size.getFontSize(58));
        desination = findViewById(R.id.desination);
        reviews = findViewById(R.id.reviews);
        bio = findViewById(R.id.bio);
        publication = findViewById(R.id.publication);
        scholarCitations = findViewById(R.id.scholarCitations);
        hIndex = findViewById(R.id.hIndex);
        researchArea = findViewById(R.id.researchArea);

        // Must come after the educator fields are found above.
        if (userInfo.getRoleID() == UserRole.EDUCATOR) {
            setEducatorDetails();
        }


        // The title field cannot take focus, so taps reach onClick, which opens the spinner.
        title.setFocusable(false);
        title.setClickable(true);

        // Greyed and unclickable until a watcher or click enables it.
        updateprofile.setClickable(false);
        updateprofile.setBackgroundResource(R.drawable.create_account_grey_button);


        // Values of 5 characters or fewer are not shown; for example a stored "12345" leaves the
        // field empty.
        if (!TextUtils.isEmpty(userInfo.getPhoneNumber()) && userInfo.getPhoneNumber().length() > 5) {
            phone.setText(userInfo.getPhoneNumber());
            phone.setSelection(phone.length());

        }


        if (!TextUtils.isEmpty(userInfo.getEmail()) && userInfo.getEmail().length() > 5) {
            emailedittext.setText(userInfo.getEmail());
            emailedittext.setSelection(userInfo.getEmail().length());

        }

        emailedittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the email marks contact fields as edited, so the next update tap
                // goes through validation.
                fieldClick = true;
                updateprofile.setClickable(true);
                updateprofile.setBackgroundResource(R.drawable.update_profile_button);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same as the email watcher: any phone change enables the button and marks contact
                // fields as edited.
                fieldClick = true;
                updateprofile.setClickable(true);
                updateprofile.setBackgroundResource(R.drawable.update_profile_button);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A blank name greys the button, but fieldClick stays true once set.
                if (s.toString().trim().length() > 0) {
                    fieldClick = true;
                    updateprofile.setClickable(true);
                    updateprofile.setBackgroundResource(R.drawable.update_profile_button);
                } else {
                    updateprofile.setClickable(false);
                    updateprofile.setBackgroundResource(R.drawable.create_account_grey_button);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        updateprofile.setOnClickListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The title shows "Mr." or "Mrs.", while gender stores "male" for position 0 and
                // "female" otherwise; Android spinners usually report their initial selection,
                // which sets gender soon after setup.
                title.setText(spinnerArray[position]);
                gender = position == 0 ? "male" : "female";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        title.setOnClickListener(this);

        // Makes sure the button is still unclickable once all listeners are attached.
        updateprofile.setClickable(false);

        /*Email/Mobile selection */
        if (getIntent().hasExtra("editemail")) {
            // editemail true focuses email and disables phone, false does the reverse; without the
            // extra both stay enabled.
            if (getIntent().getBooleanExtra("editemail", false)) {
                emailedittext.setActivated(true);
                emailedittext.requestFocus();
                phone.setActivated(false);
                phone.setEnabled(false);
            } else {
                phone.setActivated(true);
                phone.requestFocus();
                emailedittext.setEnabled(false);
                emailedittext.setActivated(false);
            }
        }

    }

    /**
     * pendingAreas is rebuilt from areasToSave on every open, so edits dropped by Cancel do not
     * carry over. Each row is pre-checked when areasToSave contains that catalogue entry. Item
     * positions match areasList indexes, which toggleAreaSelection relies on.
     */
    private void showAreaSelection() {
        pendingAreas = new ArrayList<>(areasToSave);
        boolean[] checkedAreas = new boolean[areasList.size()];
        String[] areas = new String[areasList.size()];
        for (int i = 0; i < areasList.size(); i++) {
            ResearchArea area = areasList.get(i);
            areas[i] = area.description;
            checkedAreas[i] = areasToSave.contains(area);
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                .setTitle("Select Research Area")
                .setMultiChoiceItems(areas, checkedAreas, (DialogInterface dialog, int which, boolean isChecked) ->
                        toggleAreaSelection(dialog, which, isChecked));
        builder.setPositiveButton(R.string.button_ok, (DialogInterface dialog, int which) ->
                confirmAreaSelection(dialog, which));
        builder.setNegativeButton(R.string.cancel_btn, null);
        builder.create().show();
    }

    /**
     * Offers capture and gallery, plus remove when the user has a custom photo. Item 0 captures
     * with the camera, item 1 opens GalleryActivity, and any other index, only present as the
     * third option, removes the photo.
     */
    private void showCameraDialog() {
        List<String> options = new ArrayList<>();


        if (getListOfAvatars()) {
            options.add(getResources().getString(R.string.capture_image));
            options.add(getResources().getString(R.string.choose_from_gallery));
        } else {
            options.add(getResources().getString(R.string.capture_image));
            options.add(getResources().getString(R.string.choose_from_gallery));
            options.add(getResources().getString(R.string.remove_photo));
        }


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        dialogBuilder.setTitle(getResources().getString(R.string.capture_option));

        dialogBuilder.setItems(options.toArray(new String[options.size()]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();

                if (item == 0) {
                    // Creates the public Pictures directory if needed before a capture file is
                    // named inside it.
                    if (!Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).exists()) {
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
                    }
                    // SDK above 22 means API 23 or later, where runtime permissions must be
                    // granted.
                    if (Build.VERSION.SDK_INT > 22) {
                        if (checkCameraPermission())
                            imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "temp.jpg");
                        else {
                            // Returns without capturing; the camera branch of
                            // onRequestPermissionsResult starts the capture once permission is
                            // granted.
                            getPermissionToCamera();
                            return;
                        }
                    } else {
                        imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "temp.jpg");
                    }
                    RequestActivityFor.captureImage(EditProfileActivity.this, imageFile, true);
                } else if (item == 1) {
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT > 22)
                        if (checkStoragePermission()) {
                            intent = new Intent(mActivity, GalleryActivity.class);
                        } else {
                            getPermissionToStorage();
                            return;
                        }
                    else intent = new Intent(mActivity, GalleryActivity.class);
                    intent.putExtra("SnapSigned", true);
                    // The result arrives in onActivityResult under ACTION_REQUEST_GALLERY.
                    startActivityForResult(intent, ACTION_REQUEST_GALLERY);
                } else {
                    removePhoto();
                }

            }
        });

        dialogBuilder.create().show();
    }

    /**
     * Stops the save and shows image_compressing_issue_found when an avatar was selected but its
     * file no longer exists; otherwise saveUserInfo runs.
     */
    private void updateUserInfo(View view) {

        boolean isSet = true;
        if (isFileSelected && !avatarFile.exists()) {
            isSet = false;
            new ShowDialog(mActivity).disPlayDialog(R.string.image_compressing_issue_found, false, false);
        }
        if (isSet) {
            saveUserInfo(view);
        }
    }

    /**
     * Opens the full-size picture viewer with a shared-element transition on the tapped view,
     * passing the thumbnail, the full picture and the name.
     */
    public void animateIntent(View view) {
        Intent intent = new Intent(EditProfileActivity.this, ProfilePictureViewerActivitiy.class);
        intent.putExtra("thumb", userInfo.getProfilePicThumb());
        intent.putExtra("profilepic", userInfo.getProfilePic());
        intent.putExtra("name", userInfo.getUserName());
        String transitionName = getString(R.string.transition_string);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(EditProfileActivity.this, view, transitionName);
        ContextCompat.startActivity(this, intent, options.toBundle());
    }

    /**
     * Resolves the country dialing code before generateotp for a mobile number. If neither the
     * device lookup nor an earlier choice gives one, the user picks a country and its ISO name is
     * mapped through country2phone. Dismissing the picker re-enables the view. Email requests skip
     * straight to generateotp.
     */
    public void getCountryCode(final String email, View view, final boolean ismobile) {
        view.setClickable(false);

        if (ismobile) {
            if (CountryCodes.getCountryCode(mActivity).equalsIgnoreCase("") && countryCode.equals("")) {
                new ShowDialog(mActivity).chooseCountryDialog(new GetCountryName() {
                    @Override
                    public void onSelectedName(Country country) {
                        countryCode = CountryCodes.country2phone.get(country.isoName);
                        generateotp(email, view, ismobile);

                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        view.setClickable(true);
                    }
                });
                // Returns so that generateotp runs only from the picker callback.
                return;
            }
            // Overwrites any earlier picker choice whenever the device lookup returns a code.
            countryCode = CountryCodes.getCountryCode(mActivity);
        }
        generateotp(email, view, ismobile);
    }

    /**
     * Requests only the camera permission; the rationale check's result is discarded.
     */
    @TargetApi(23)
    public void getPermissionToCamera() {
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(
                    Manifest.permission.CAMERA);
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSIONS_REQUEST);

        }
    }

    /**
     * Asks for storage and camera together under one code; the result handler expects exactly two
     * grants in that order.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPermissionToStorage() {
        shouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shouldShowRequestPermissionRationale(
                Manifest.permission.CAMERA);
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                STORAGE_PERMISSIONS_REQUEST);

    }

    /**
     * Routes returning activities. A gallery pick takes the first item of the "data" list and
     * opens the cropper. A camera capture crops imageFile, which was set before launch or restored
     * after recreation. An OK from OTPScreen (101) enables the button and saves. Any exception,
     * such as a null data intent, is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == ACTION_REQUEST_GALLERY && resultCode == RESULT_OK) {
                SnapLog.print(data.toString());

                List<MediaFileInfo> returnVal = data.getParcelableArrayListExtra("data");
                // An empty selection returns without changing the avatar.
                if (returnVal.size() == 0) {
                    return;
                }
                MediaFileInfo media = returnVal.get(0);
                if (media.path != null) {
                    imageFile = new File(media.path);
                    avatarFile = imageFile;
                    isCamera = false;
                    performCrop(Uri.fromFile(imageFile));
                }
            } else if (requestCode == ACTION_REQUEST_CAMERA && resultCode == RESULT_OK) {
                // Depends on imageFile surviving recreation, which onSaveInstanceState and
                // onCreate provide.
                avatarFile = imageFile;
                isCamera = true;
                performCrop(Uri.fromFile(imageFile));

            } else if (requestCode == 101 && resultCode == RESULT_OK) {
                updateprofile.setClickable(true);
                updateprofile.setBackgroundResource(R.drawable.update_profile_button);
                saveInfo(updateprofile);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports RESULT_OK when a photo was removed, deletes a camera temp file, then finishes with
     * the right-slide animation.
     */
    @Override
    public void onBackPressed() {

        if (takeAction) {
            setResult(RESULT_OK);

        }
        // Only camera captures are deleted; gallery files are left in place.
        if (isCamera) {
            if (imageFile != null && imageFile.exists()) {
                imageFile.delete();
            }
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Hides the keyboard first, then dispatches on the tapped view's id.
     */
    @Override
    public void onClick(View v) {
        suspendKeyPad();
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.updateprofile:
                checkConditions(v);
                break;
            case R.id.editpicture:
                // On API 23 and later both storage and camera must be granted before the options
                // dialog opens; missing either asks for both.
                if (Build.VERSION.SDK_INT > 22) {
                    if (checkStoragePermission() && checkCameraPermission()) {
                        showCameraDialog();
                    } else {
                        getPermissionToStorage();
                    }
                } else {
                    showCameraDialog();
                }
                // The analytics event is logged on every edit-picture tap, whether or not the
                // dialog opened.
                mFirebaseAnalytics.logEvent("UserProfileImageChange", mUserAnalyticData.getEventParams());
                break;
            // The title tap enables the button, opens the spinner dropdown and marks a field as
            // edited.
            case R.id.title:

                updateprofile.setClickable(true);
                updateprofile.setBackgroundResource(R.drawable.update_profile_button);
                spinner.performClick();
                fieldClick = true;
        }

    }

    /**
     * Builds the UI first, then restores the capture file path. An empty saved path means there
     * was no pending file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_new);

        setGui();

        if (savedInstanceState != null) {

            String path = savedInstanceState.getString("path");
            if (!path.equalsIgnoreCase("")) {
                imageFile = new File(path);
            }

            SnapLog.print("onCreate" + imageFile);
        }


    }

    /**
     * A camera grant creates a new capture file and launches the camera at once; a denial shows a
     * toast and closes the screen. When both storage and camera are granted the options dialog
     * reopens; otherwise only a toast is shown.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == CAMERA_PERMISSIONS_REQUEST) {
            // One result is expected because getPermissionToCamera asks for a single permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateprofile.setClickable(true);
                updateprofile.setBackgroundResource(R.drawable.update_profile_button);

                imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "temp.jpg");

                RequestActivityFor.captureImage(this, imageFile, true);
            } else {
                String toast = "Camera permission denied";
                // shouldShowRequestPermissionRationale returns true after a plain denial, which
                // selects the longer message.
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.CAMERA)) {
                    toast = "Camera permission needed please allow from app settings";
                }
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();

                onBackPressed();
            }
        } else if (requestCode == STORAGE_PERMISSIONS_REQUEST) {
            // Both entries must be granted, matching the two permissions asked for in
            // getPermissionToStorage.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showCameraDialog();
            } else {
                String toast = "Storage permission denied";
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    toast = "Storage and Camera permission needed please allow from app settings";
                }
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    /**
     * Saves the capture path so a camera result can still find its file after the activity is
     * recreated; "" stands for no file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String path = imageFile != null ? imageFile.getPath() : "";
        outState.putString("path", path);

    }

     /**
      * After a 100 ms delay on a Handler bound to the calling thread's Looper, enables the button
      * and shows Utils.uri as a circular avatar. It then runs updateUserInfo, or shows the
      * no-internet dialog when offline.
      */
     public void saveImage() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Connectivity.isNetworkAvailable(mActivity)) {
                    updateprofile.setClickable(true);
                    updateprofile.setBackgroundResource(R.drawable.update_profile_button);
                    GlideApp.with(mActivity).load(Utils.uri)
                            .apply(new RequestOptions().placeholder(ContextCompat.getDrawable(mActivity, R.drawable.avatar8)).circleCrop().error(R.drawable.avatar8))
                            .into(user_image);
                    updateUserInfo(updateprofile);
                } else {
                    new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
                }
            }
        }, 100);

    }

     /**
      * Saves through updateUserInfo when online, otherwise shows the no-internet dialog;
      * onActivityResult uses it after OTP verification.
      */
     protected void saveInfo(View view) {
        if (Connectivity.isNetworkAvailable(mActivity))
            updateUserInfo(view);
        else
            new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view getCurrentFocus returns
     * null and the resulting exception is swallowed.
     */
    public void suspendKeyPad() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            //quit silently if unable to hide keypad
        }
    }
}
