/*
 * Shows a dialog listing eight fixed report reasons as a single-choice list and hands the chosen
 * reason to a registered ReportClickListener. newInstance stores an error message and a flag in
 * the arguments. onCreateView styles the window, and onViewCreated reads those arguments and has
 * setGui find the views, wire the row listener and fill the list. onResume then sizes the window.
 * The submit button starts gray and unclickable, while a row tap turns it blue, makes it clickable
 * and records the row index that onClick uses to pick the reason string.
 */
package com.cynetia.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.utils.ImageUtils;

public class MarkAsSpamDialogFragment extends DialogFragment implements View.OnClickListener {
    private SnapTextView title, proceed, error;
    private ListView list;
    /**
     * The list adapter is built from this array, so a row index is also an index into it.
     */
    String reasons[] = {"Sexual content", "Violate or repulsive content", "Hateful or abusive content", "Harmful dangerous acts", "Child abuse", "Infringes my rights", "Promotes terrorism", "Spam or misleading"};
    private String errorMsg;
    private boolean isError;
    /**
     * Row index of the last tapped reason; it starts at 0 and is only replaced by the row
     * listener.
     */
    private int position = 0;
    private ReportClickListener onClickListener;

    public static MarkAsSpamDialogFragment newInstance(String errorMsg, boolean isError) {
        MarkAsSpamDialogFragment frag = new MarkAsSpamDialogFragment();
        Bundle args = new Bundle();
        args.putString("error", errorMsg);
        args.putBoolean("error_code", isError);
        frag.setArguments(args);
        return frag;
    }


    /**
     * Relabels the button with the submit string and tints it blue; a null view is ignored.
     */
    private void setBackgroundProceed(SnapTextView sendMessage) {
        if (sendMessage == null)
            return;
        sendMessage.setText(getString(R.string.btn_submit));
        sendMessage.setBackgroundDrawable(ImageUtils.getTintDrawable(getActivity(), R.drawable.button_green_rounded,
                R.color.blue));
    }

    /**
     * Runs after proceed.setOnClickListener in setGui, because setting a click listener makes a
     * view clickable, and this setClickable(false) must win. The error row is hidden unless
     * isError is true, but its text is set either way.
     */
    private void setData() {
        proceed.setClickable(false);
        error.setVisibility(View.GONE);
        if (isError)
            error.setVisibility(View.VISIBLE);
        error.setText(errorMsg);

        proceed.setBackgroundDrawable(ImageUtils.getTintDrawable(getActivity(), R.drawable.button_green_rounded,
                R.color.gray_9e9e9e));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_single_choice, reasons);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    private void setGui(View view) {
        title = view.findViewById(R.id.title);
        list = view.findViewById(android.R.id.list);
        proceed = view.findViewById(R.id.proceed);
        proceed.setOnClickListener(this);
        error = view.findViewById(R.id.error);
        // The listener is wired before setData fills the list, so no row tap can arrive without
        // it.
        setListener();
        setData();
    }

    private void setListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int place, long id) {
                proceed.setClickable(true);
                proceed.setBackgroundDrawable(ImageUtils.getTintDrawable(getActivity(), R.drawable.button_green_rounded,
                        R.color.blue));
                // The row index is kept for onClick; reasons[position] is only read after a tap has
                // made proceed clickable.
                position = place;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; with no listener registered, a tap on it does
        // nothing.
        if (v.getId() == R.id.proceed) {
            if (onClickListener != null)
                onClickListener.onStart(v, reasons[position]);
        }
    }

    public MarkAsSpamDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Dialog dialog = getDialog();

        // getDialog() is null when the fragment is not being shown as a dialog, so the window
        // setup is skipped then. requestFeature has to run before the window's content is set,
        // which is why it sits here and not in onViewCreated.
        if (dialog != null) {
            // Disable dialog title
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;

            // Set background for dialog
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Set touch outside dialog to cancel
            dialog.setCanceledOnTouchOutside(true);

            // Set listener on dismiss event
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Forwards the dialog's dismiss event to the fragment's own onDismiss.
                    MarkAsSpamDialogFragment.this.onDismiss(dialog);
                }
            });
        }

        View view = inflater.inflate(R.layout.fragment_dialog_mark_as_spam, container);


        return view;
    }

    @Override
    public void onResume() {
        // Assumes the dialog exists here. The width is 95% of the display, for example 1080 px
        // gives (int) 1026.0 = 1026 px, and the height wraps the content.
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Set the width of the dialog proportional to 95% of the screen width
        window.setLayout((int) (size.x * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Call super onResume after sizing
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments come from newInstance; a missing "error" yields a null message, and a
        // missing "error_code" yields false.
        errorMsg = getArguments().getString("error");
        isError = getArguments().getBoolean("error_code");

        setGui(view);
    }

    /**
     * Needs the views from setGui, because error and proceed are null before onViewCreated runs.
     * It always shows the error row, whatever isError is, and re-tints the button blue with the
     * submit label.
     */
    public void setError(String errorMsg, boolean isError) {
        this.isError = isError;
        this.errorMsg = errorMsg;
        error.setVisibility(View.VISIBLE);
        error.setText(this.errorMsg);
        setBackgroundProceed(proceed);
    }


    public void setOnClickListener(ReportClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the tapped submit view and the text of the selected reason.
     */
    public interface ReportClickListener {
        void onStart(View view, String message);
    }

}
