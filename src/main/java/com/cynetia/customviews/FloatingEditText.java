package com.cynetia.customviews;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cynetia.databinding.FloatingEditTextDialogBinding;

/**
 * A text field that is edited in a floating box at the bottom of the screen (the
 * floating_edit_text_dialog layout), above the keyboard: tapping the field opens the box with its
 * text, and the post button puts the edited text back into the field.
 */
public class FloatingEditText extends SnapTextView implements View.OnClickListener {

    public FloatingEditText(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public FloatingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public FloatingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        FloatingEditTextDialogBinding binding = FloatingEditTextDialogBinding.inflate(LayoutInflater.from(getContext()));
        binding.setMView(this);
        binding.editText.setText(getText());
        binding.editText.setHint(getHint());
        if (!TextUtils.isEmpty(getText())) {
            binding.editText.setSelection(getText().length());
        }
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(binding.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        binding.ivPost.setOnClickListener(v -> {
            setText(binding.editText.getText().toString());
            dialog.dismiss();
        });
        dialog.show();
        binding.editText.requestFocus();
    }
}
