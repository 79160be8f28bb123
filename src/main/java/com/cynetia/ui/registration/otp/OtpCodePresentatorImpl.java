/*
 * Drives the OTP step of registration: generateOTP asks the server, through ApiRequest, to resend
 * a code, and userRegistration posts the registration form through NetworkRequest. A successful
 * registration is parsed into UserInfo, saved as a local account, and then the view is told to
 * open the home screen. The same class also handles a grade-deletion response and draws a circular
 * progress bitmap. The shared state is the otpCodeView reference, which onDestroy sets to null, so
 * the asynchronous callbacks check it again before using it. userRegistration locks input and
 * starts the loader, and the request's finishDialog callback unlocks them.
 */
package com.cynetia.ui.registration.otp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.cynetia.R;
import com.cynetia.constants.CountryCodes;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.database.SnapDatabaseHelper;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.networkoperations.NetWorkCall;
import com.cynetia.networkoperations.NetworkRequest;
import com.cynetia.networkoperations.ServerErrorInterface;
import com.cynetia.preferences.UserInfo;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.GetVersion;
import com.cynetia.utils.MD5;
import com.cynetia.utils.SnapLog;
import com.cynetia.utils.SuspendKeyPad;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class OtpCodePresentatorImpl implements OtpCodePresentator {
    /**
     * Screen this presenter talks to; it is null after onDestroy until setOtpCodeView attaches a
     * view again.
     */
    private OtpCodeView otpCodeView;

    public OtpCodePresentatorImpl(OtpCodeView otpCodeView) {
        // Throws at once on a null view; the quoted string is only the label used in the exception
        // message.
        Intrinsics.checkNotNullParameter(otpCodeView, "schoolCodeView");
        this.otpCodeView = otpCodeView;
    }

    /**
     * Requires a top-level "result" object. Any exception, whether malformed JSON or a missing
     * required field thrown from parseResponse, ends in the generic error dialog rather than a
     * partial login.
     */
    private final void parseRegisterationResponse(String response, UserInfo userInfo, Intent intent) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject resultObj = object.getJSONObject("result");
            Intrinsics.checkNotNullExpressionValue(resultObj, "resultObj");
            parseResponse(resultObj, object, userInfo, intent);
        } catch (Exception e) {
            e.printStackTrace();
            new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(R.string.error, false, false);
        }
    }

    /**
     * Clears stored credentials and user data first, so no field from an earlier account survives.
     * "id" and "role_id" are required because getInt throws, while the other fields are optional.
     */
    private final void parseResponse(JSONObject resultObj, JSONObject object, UserInfo userInfo, Intent intent) throws JSONException {
        userInfo.clearCredential();
        userInfo.clear();
        userInfo.setUserID(resultObj.getInt("id"));
        userInfo.setRoleID(resultObj.getInt("role_id"));
        String userName = resultObj.optString("name");
        Intrinsics.checkNotNullExpressionValue(userName, "resultObj.optString(JSONKeys.NAME)");
        int startIndex = 0;
        boolean startFind = false;
        // For an empty name this gives -1, so the loop is skipped and subSequence(0, 0) yields an
        // empty string.
        int endIndex = userName.length()-1;

        // trim leading and trailing whitespace
        while (startIndex <= endIndex) {
            // Any character with code 32 or below counts as whitespace. Phase one moves startIndex
            // forward to the first other character, and phase two moves endIndex back. For "  Ann
            // " (length 6), startIndex stops at 2 and endIndex falls from 5 to 4, giving
            // subSequence(2, 5) = "Ann". An all-blank string pushes startIndex past endIndex,
            // which gives an empty result.
            boolean match = userName.charAt(!startFind ? startIndex : endIndex) <= 32;
            if (!startFind) {
                if (!match)
                    startFind = true;
                else
                    startIndex++;
            } else {
                if (!match) break;
                endIndex--;
            }
        }
        userInfo.setUserName(userName.subSequence(startIndex, endIndex+1).toString());
        // setEmail is called only when the key is present and not JSON null; the trim below works
        // the same way as the one for the name.
        if (!resultObj.isNull("email_address")) {
            String email = resultObj.optString("email_address");
            Intrinsics.checkNotNullExpressionValue(email, "resultObj.optString(JSONKeys.EMAIL_ADDRESS)");
            int emailStartIndex = 0;
            boolean emailStartFound = false;
            int emailEndIndex = email.length() - 1;

            // trim leading and trailing whitespace
            while (emailStartIndex <= emailEndIndex) {
                boolean match = email.charAt(!emailStartFound ? emailStartIndex : emailEndIndex) <= 32;
                if (!emailStartFound) {
                    if (!match)
                        emailStartFound = true;
                    else
                        emailStartIndex++;
                } else {
                    if (!match) break;
                    emailEndIndex--;
                }
            }
            userInfo.setEmail(email.subSequence(emailStartIndex, emailEndIndex + 1).toString());
        }
        // The login name and password come from the intent, not the response. When registering by
        // mobile, the "email" extra holds the phone number, and the password stored is the plain
        // one, not the MD5 value that was sent.
        userInfo.setLoginUsername(intent.getStringExtra("email"));
        userInfo.setUserPassword(intent.getStringExtra("password"));
        userInfo.setProfilePic(resultObj.optString("avatar"));
        userInfo.setProfilePicThumb(resultObj.optString("avatar_thumb"));
        userInfo.updateFiredNotificationTime();
        // The token sits at the top level of the response, beside "result", not inside it.
        if (object.has("token")) {
            userInfo.authToken(object.getString("token"));
        }

        if (!resultObj.isNull("phone_no")) {
            userInfo.setPhoneNumber(resultObj.optString("phone_no"));
        }

        // The account is written to the database before the home screen is opened.
        SnapDatabaseHelper.getInstance(otpCodeView != null ? otpCodeView.getActivityContext() : null).insertUserAccount(userInfo);
        if (otpCodeView != null) {
            otpCodeView.onStartHomeScreen();
        }
    }

    /**
     * Treats SUCCESS, CONTACT_FOR_APPROVAL and RECOMMENDED_UPGRADE alike as success. For any other
     * code it shows the server message, and only when the code is
     * GRADE_CANT_DELETE_BCS_IN_THIS_SNAPPAY_EXIST does closing the dialog hide the keypad and
     * navigate back.
     */
    private final void parseTeacherResponse(String response, final int gid, UserInfo userInfo) {
        try {
            SnapLog.print(response);
            JSONObject object = new JSONObject(response);
            int errorCode = object.getInt("error_code");
            if (errorCode != ErrorCodes.SUCCESS && errorCode != ErrorCodes.CONTACT_FOR_APPROVAL && errorCode != ErrorCodes.RECOMMENDED_UPGRADE) {
                new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(object.getString("message"), false, false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        if (errorCode == ErrorCodes.GRADE_CANT_DELETE_BCS_IN_THIS_SNAPPAY_EXIST) {
                            SuspendKeyPad.suspendKeyPad(getOtpCodeView() != null ? getOtpCodeView().getActivityContext() : null);
                            if (getOtpCodeView() != null) {
                                getOtpCodeView().onBack();
                            }
                        }
                    }
                });
                return;
            }
            SnapDatabaseHelper instance = SnapDatabaseHelper.getInstance(otpCodeView != null ? otpCodeView.getActivityContext() : null);
            // Removes the grades for the given gid and the stored user ID, then closes the helper
            // before notifying the view.
            instance.deleteGrades(gid, userInfo.getUserID());
            instance.close();
            if (otpCodeView != null) {
                otpCodeView.onDeleteGradeSuccess();
            }

        } catch (Exception e) {
            e.printStackTrace();
            new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(R.string.error, false, false);
        }

    }

    /**
     * Draws on a 300x300 bitmap: a grey ring of radius 140 centred at (150, 150), then a filled
     * wedge starting at 270° (the top) and sweeping clockwise. The sweep is 360*progress/100 in
     * integer maths, so 25 gives 90° and 1 gives 3°. Nothing is drawn when no view is attached.
     */
    public final void circularImageBar(ImageView imageView, int progress) {
        Intrinsics.checkNotNullParameter(imageView, "iv2");
        if (otpCodeView != null) {

            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#9e9e9e"));
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(150, 150, 140, paint);
            paint.setColor(Color.parseColor("#9e9e9e"));
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.FILL);
            RectF oval = new RectF();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            oval.set(10, 10, 290, 290);
            // useCenter true joins the arc to the centre, so the fill becomes a pie slice inside
            // the 10..290 oval.
            canvas.drawArc(oval, 270, ((360 * progress) / 100), true, paint);
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * The tapped view is made unclickable so the request cannot be repeated, and it becomes
     * clickable again once a response arrives on the UI thread.
     */
    public final void generateOTP(View view, String email, boolean isMobile, String countryCode, String serverOtp) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
        Intrinsics.checkNotNullParameter(serverOtp, "serverOtp");
        if (otpCodeView == null) {
            return;
        }
        view.setClickable(false);
        Activity activity = null;
        if (this.otpCodeView != null) {
            activity = this.otpCodeView.getActivityContext();
        }
        Intrinsics.checkNotNull(activity);
        new ApiRequest(activity, new ApiRequest.ApiResponseListener() {
            @Override
            public final void onResponse(boolean isSuccess, String response) {
                // If the screen was destroyed while the request was pending, the response is
                // dropped.
                OtpCodeView codeView = getOtpCodeView();
                if (codeView == null) {
                    return;
                }
                codeView.getActivityContext().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        view.setClickable(true);
                        if (isSuccess) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // A non-success error_code shows the server's message. On success,
                                // result.otp is passed to the view and the message is shown with
                                // the dialog's first flag set to true.
                                if (object.optInt("error_code") != ErrorCodes.SUCCESS) {
                                    new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(object.getString("message"), false, false);
                                    return;
                                } else if (object.optInt("error_code") == ErrorCodes.SUCCESS) {
                                    if (otpCodeView != null) {
                                        otpCodeView.onSuccessOtpGenerate(object.getJSONObject("result").getString("otp"));
                                    }
                                    new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(object.getString("message"), true, false);
                                    return;
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(R.string.error, false, false);
                                return;
                            }
                        }
                        // Reached only when the request itself failed, because every branch taken
                        // on success returns first.
                        new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(R.string.error, false, false);
                    }
                });
            }
        }).resendOTP(false, email, isMobile, countryCode, serverOtp);
    }

    public final OtpCodeView getOtpCodeView() {
        return otpCodeView;
    }


    /**
     * Dropping the view reference makes the pending callbacks return early instead of touching a
     * finished activity.
     */
    @Override
    public void onDestroy() {
        otpCodeView = null;
    }

    /**
     * Builds the form from device name, OS, name, the MD5 of the password, role_id (only when the
     * "role" extra is nonzero) and the common params. It then adds either the mobile number with
     * country_code or the email address, leaving the other contact field blank.
     */
    public final void userRegistration(Intent intent, UserInfo userInfo) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        if (otpCodeView == null) {
            return;
        }
        if (otpCodeView != null) {
            otpCodeView.diableEvents();
        }
        if (otpCodeView != null) {
            otpCodeView.startLoader();
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[device_name]", "" + GetVersion.getDeviceName());
        builder.add("data[os_version]", "" + GetVersion.getDeviceOS());
        SnapLog.print("OS========" + GetVersion.getDeviceOS());
        SnapLog.print("Device Name========" + GetVersion.getDeviceName());
        String name = intent.getStringExtra("name");
        // Throws if the "name" extra is absent; there is no try block here.
        Intrinsics.checkNotNullExpressionValue(name, "intent.getStringExtra(\"name\")");
        builder.add("data[name]", name);
        String MD5Pass = new MD5().convertPassMd5(intent.getStringExtra("password"));
        Intrinsics.checkNotNull(MD5Pass);
        builder.add("data[password]", MD5Pass);
        if (intent.getIntExtra("role", 0) != 0) {
            builder.add("data[role_id]", "" + intent.getIntExtra("role", 0));
        }
        NetworkRequest.addCommonParams((otpCodeView != null ? otpCodeView.getActivityContext() : null), builder, userInfo);
        if (intent.getBooleanExtra("isMobile", false)) {
            String mobile = intent.getStringExtra("email");
            Intrinsics.checkNotNullExpressionValue(mobile, "intent.getStringExtra(\"email\")");
            builder.add("data[mobile]", mobile);
            builder.add("data[email_address]", "");
            builder.add("data[country_code]", "" + CountryCodes.getCountryCode((otpCodeView != null ? otpCodeView.getActivityContext() : null)));
        } else {
            String email = intent.getStringExtra("email");
            Intrinsics.checkNotNullExpressionValue(email, "intent.getStringExtra(\"email\")");
            builder.add("data[email_address]", email);
            builder.add("data[mobile]", "");
        }
        // Filled by the server-error listener and read in onFailure and onSucess. They therefore
        // reflect only errors reported before those callbacks run.
        final StringBuilder serverError = new StringBuilder();
        // A one-element array, so the anonymous listener can change a local that has to be
        // effectively final.
        final int[] statusCode = {ErrorCodes.SUCCESS};
        FormBody body = builder.build();

        NetworkRequest request = new NetworkRequest((otpCodeView != null ? otpCodeView.getActivityContext() : null), new NetWorkCall() {
            @Override
            public void finishDialog() {
                if (otpCodeView == null) {
                    return;
                }
                if (otpCodeView != null) {
                    otpCodeView.hideLoader();
                }
                if (otpCodeView != null) {
                    otpCodeView.enbleEvents();
                }
            }

            @Override
            public void onFailure() {
                if (otpCodeView == null) {
                    return;
                }
                // A message shorter than 3 characters, for example an empty one when no server
                // error was reported, falls back to the generic error string.
                if (serverError.length() < 3) {
                    new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(R.string.error, false, false);
                } else {
                    new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(serverError.toString(), false, false);
                }
            }

            @Override
            public void onSucess(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                if (otpCodeView == null) {
                    return;
                }
                // A server-reported error code overrides a successful transport, so its message is
                // shown instead of parsing the body.
                if (!(statusCode[0] == ErrorCodes.SUCCESS)) {
                    new ShowDialog((otpCodeView != null ? otpCodeView.getActivityContext() : null)).disPlayDialog(serverError.toString(), false, false);
                } else {
                    parseRegisterationResponse(response, userInfo, intent);
                }
            }
        });

        request.setServerErrCodeListener(new ServerErrorInterface() {
            @Override
            public final void onServerFailure(int errorCode, String message) {
                statusCode[0] = errorCode;
                // Messages are appended, so several reports in one request run together.
                serverError.append(message);
            }
        });
        // Sent only after the error listener is registered, so no error report is missed.
        request.sendRequest("v1/user/registration", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Attaches a view after onDestroy, after which the callbacks act on it again.
     */
    public final void setOtpCodeView(OtpCodeView otpCodeView) {
        this.otpCodeView = otpCodeView;
    }
}
