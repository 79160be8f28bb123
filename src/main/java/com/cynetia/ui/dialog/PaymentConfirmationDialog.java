/*
 * Shows a confirmation dialog whose text is a message, optionally headed by a payment id drawn in
 * blue, and closes it when the proceed button is tapped. Companion.newInstance (or the static
 * wrapper) puts both strings into the arguments, and onViewCreated reads them and calls setData
 * when a payment id is present. show adds the dialog in its own transaction on the back stack and
 * keeps the returned entry id. onClick uses that id to pop back to and including that entry, and
 * it falls back to dismissAllowingStateLoss when there is no id or the state is saved.
 */
package com.cynetia.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.utils.SnapLog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PaymentConfirmationDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Static holder for the factory, created through the constructor that takes a Kotlin
     * DefaultConstructorMarker, here passed null.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Back stack entry id from show's commit; it stays -1 if the dialog was shown some other way
     * or the commit threw.
     */
    private int backStackId = -1;

    public static PaymentConfirmationDialog newInstance(String paymentId, String message) {
        return Companion.newInstance(paymentId, message);
    }

    private final void setData(String paymentId, String message) {
        getView().findViewById(R.id.proceed).setOnClickListener(this);
        // An empty id shows the message alone. For id "A42" and message "Done", the text is the
        // payment_id string, then ": A42" with "A42" (span 0 to 3) in blue, then a newline and
        // "Done".
        if (paymentId.equals("")) {
            ((SnapTextView) getView().findViewById(R.id.description)).setText(message);
            return;
        }
        // Payment id is highlighted in blue
        SpannableString spannableString = new SpannableString(paymentId);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SnapTextView) getView().findViewById(R.id.description)).setText(TextUtils.concat(getString(R.string.payment_id), ": ", spannableString, "\n", message));
    }

    public void onClick(View view) {
        if (view.getId() == R.id.proceed) {
            // popBackStack after the state has been saved throws IllegalStateException, so that
            // case dismisses without state checks instead. POP_BACK_STACK_INCLUSIVE also removes
            // the recorded entry itself, and with it this dialog and any transaction added after
            // it.
            if (backStackId >= 0 && !getParentFragmentManager().isStateSaved()) {
                getParentFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        WindowManager.LayoutParams attributes;
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
            Window window2 = dialog.getWindow();
            if (!(window2 == null || (attributes = window2.getAttributes()) == null)) {
                attributes.windowAnimations = R.style.DialogFadeAnimation;
            }
            Window window3 = dialog.getWindow();
            if (window3 != null) {
                window3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Unlike a default dialog, touching outside does not close it, so the proceed button
            // is the only way out through the UI.
            dialog.setCanceledOnTouchOutside(false);
        }
        return layoutInflater.inflate(R.layout.dialog_payment_confirmation, viewGroup);
    }

    public void onDetach() {
        super.onDetach();
        SnapLog.print("deattach======");
    }

    public void onResume() {
        WindowManager windowManager;
        Display defaultDisplay;
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        Point point = new Point();
        // Each link in the chain is null-checked before the display size is read into point.
        if (!(window == null || (windowManager = window.getWindowManager()) == null || (defaultDisplay = windowManager.getDefaultDisplay()) == null)) {
            defaultDisplay.getSize(point);
        }
        if (window != null) {
            // The width is 95% of the display, for example 720 px gives (int) 684.0 = 684 px, and
            // the height wraps the content.
            window.setLayout((int) (point.x * 0.95d), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        super.onResume();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // These keys match the ones written by Companion.newInstance.
        String paymentId = getArguments().getString("payment_id");
        // With no payment_id argument setData is never called, so the layout's own text stays.
        view.findViewById(R.id.proceed).setOnClickListener(this);
        if (paymentId != null) {
            setData(paymentId, getArguments().getString("message"));
        }
    }

    /**
     * Replaces DialogFragment.show so the transaction goes onto the back stack and its id can be
     * kept for onClick.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag).addToBackStack(null);
            // Because addToBackStack was called, the commit returns a non-negative back stack id.
            // If beginTransaction or the commit throws IllegalStateException, the trace is printed
            // and backStackId stays -1.
            backStackId = transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * A null paymentId is stored as is, so onViewCreated skips setData and the layout keeps
         * its own text.
         */
        public final PaymentConfirmationDialog newInstance(String paymentId, String message) {
            PaymentConfirmationDialog paymentConfirmationDialog = new PaymentConfirmationDialog();
            Bundle bundle = new Bundle();
            bundle.putString("payment_id", paymentId);
            bundle.putString("message", message);
            paymentConfirmationDialog.setArguments(bundle);
            return paymentConfirmationDialog;
        }
    }
}
