/*
 * Shows the app's short-lived UI: anchored tooltips, a searchable country picker dialog, and
 * snackbar messages that go through the hosting activity. A static weak reference holds the latest
 * picker dialog, so building a new instance or calling dismiss() closes a picker still showing,
 * even one opened by another instance. The snackbar methods cast the stored context to
 * BaseActivity; when a snackbar goes away they report lost connectivity to that activity and then
 * call the listener given to setOnDismissListener. Instance methods need the constructor to have
 * received a non-null context, since a null one leaves context and size unset.
 */
package com.cynetia.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.cynetia.R;
import com.cynetia.constants.CountryCodes;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.font.Sizes;
import com.cynetia.models.Country;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.recyclerviewutils.DividerItemDecoration;
import com.cynetia.recyclerviewutils.OnRecyclerView;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.adapter.CountryAdapter;
import com.cynetia.utils.GetCountryName;
import com.cynetia.utils.SuspendKeyPad;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ShowDialog {
    /**
     * Static, so all instances share it; the weak reference lets the dialog and its window be
     * collected once nothing else holds them.
     */
    private static WeakReference<Dialog> mDialogWeakReference;
    /**
     * Called with a null DialogInterface, because it fires after a snackbar closes, not a dialog.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * countryList is the list the adapter shows and is filtered in place; allCountries holds the
     * full set that filtering starts from.
     */
    private List<Country> countryList, allCountries;
    /**
     * Built from the display metrics and used to scale the search text size and the picker height.
     */
    private Sizes size;
    private Context context;


    public ShowDialog(Context context) {
        if (context == null) {
            // A null context returns at once, leaving context and size null.
            return;
        }
        this.context = context;
        // Closes any picker that is still showing before this instance is used.
        dismiss();
        size = new Sizes(this.context.getResources().getDisplayMetrics());

    }

    /**
     * Static and takes its context from the anchor view, so no instance is needed; message is a
     * string resource id.
     */
    public static void showToolTip(final View anchorView, @StringRes int message, boolean isAutoHide, int gravity) {
        SimpleTooltip.Builder builder = new SimpleTooltip.Builder(anchorView.getContext());
        builder.anchorView(anchorView);
        builder.animated(false);
        builder.showArrow(true);
        builder.text(message);
        builder.gravity(gravity);
        builder.textColor(Color.WHITE);
        builder.dismissOnInsideTouch(false);
        builder.dismissOnOutsideTouch(true);
        // The arrow, tooltip background and card at 108 all use the same translucent black, so
        // they look like one shape.
        builder.arrowColor(Color.parseColor("#bc000000"));
        builder.backgroundColor(Color.parseColor("#bc000000"));
        builder.transparentOverlay(true);
        builder.modal(true);
        // The custom layout supplies the cardView and tvTags views that are looked up below.
        builder.contentView(R.layout.celeb_camera__tag_tooltip, R.id.tvTags);
        builder.onShowListener(new SimpleTooltip.OnShowListener() {
            @Override
            public void onShow(final SimpleTooltip tooltip) {
                final CardView cardView = (CardView) tooltip.findViewById(R.id.cardView);
                // Fades the card from the 0.4 alpha set at 96 up to fully opaque over 200 ms once
                // the tooltip is shown.
                cardView.animate().alpha(1.0f).setDuration(200).start();
            }
        });


        final SimpleTooltip toolTip = builder.build();
        final CardView cardView = (CardView) toolTip.findViewById(R.id.cardView);
        // The starting alpha must be set before show() so the fade-in in onShow has a lower value
        // to start from.
        cardView.setAlpha(.4f);
        final SnapTextView textView = (SnapTextView) toolTip.findViewById(R.id.tvTags);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                anchorView.getResources().getDimensionPixelSize(R.dimen.size_12));
        textView.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        // Inter-word justification needs API 26 or later; older devices fall back to left-aligned
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        } else {
            textView.setGravity(Gravity.LEFT);
        }

        cardView.setCardBackgroundColor(Color.parseColor("#bc000000"));
        if (isAutoHide) {
            // With auto-hide, after 3000 ms the card fades to 0 over 200 ms, and toolTip.dismiss() is
            // called only once that fade ends.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed run checks the anchor's context before it animates.
                    if (anchorView.getContext() == null)
                        return;
                    cardView.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Any exception thrown by dismiss() is printed and dropped, so it
                            // never reaches the animation callback.
                            try {
                                if (anchorView.getContext() != null) {
                                    toolTip.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }, 3000);
        }

        // The auto-hide timer is posted just before show(), so the 3000 ms delay counts from
        // roughly when the tooltip appears.
        toolTip.show();
    }


    /**
     * Returns the dialog that is already showing. onClickLis may be null, and then a tap only
     * closes the picker.
     */
    public Dialog chooseCountryDialog(final GetCountryName onClickLis) {
        // Both lists are rebuilt on every call. countryList is the list handed to the adapter and
        // is refilled in place. allCountries keeps every country and is not changed after the
        // two addAll calls below.
        countryList = new ArrayList<Country>();
        allCountries = new ArrayList<Country>();
        final Dialog dialog = new Dialog(context);
        // Stored statically so dismiss() on this or any later instance can close this picker.
        mDialogWeakReference = new WeakReference<>(dialog);
        dialog.setContentView(R.layout.activity_contact_list_new_popup);
        // The back button cancels the picker, but a touch outside it does not, as set on the next
        // line.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        final LinearLayout layout = dialog.findViewById(R.id.layout);
        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        final EditText editTextsearch = dialog.findViewById(R.id.editTextsearch);
        countryList.addAll(CountryCodes.getCountryNames());
        allCountries.addAll(countryList);
        editTextsearch.setHint(context.getResources().getString(R.string.select_country));
        editTextsearch.setTypeface(CustomTypeFace.SourceSansPro_SemiBold);
        editTextsearch.setTextSize(size.getLoginNormalTextSize());
        progressBar.setVisibility(View.GONE);
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        // pos indexes countryList, the filtered list, so a tap after a search returns the country
        // the user sees. The keyboard is hidden and the dialog closed before the callback runs.
        final CountryAdapter adapter = new CountryAdapter(new OnRecyclerView() {
            @Override
            public void onClick(int pos, View v) {
                SuspendKeyPad.suspendKeyPad(context);
                dialog.dismiss();
                if (onClickLis != null) {
                    onClickLis.onSelectedName(countryList.get(pos));
                }

            }
        }, size, countryList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.item_dacorator));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        final ImageView closedbtn = dialog.findViewById(R.id.closedbtn);
        // setText("") fires the watcher below with an empty value, which hides this button and
        // restores the full list. The clear and addAll that follow then refill the list again.
        closedbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuspendKeyPad.suspendKeyPad(context);
                editTextsearch.setText("");
                countryList.clear();
                countryList.addAll(allCountries);
                adapter.notifyDataSetChanged();
            }
        });
        editTextsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole trimmed field rather than the changed span, so each keystroke
                // filters the full list from scratch.
                String value = editTextsearch.getText().toString().trim();
                // Empty or all-whitespace input shows every country again and hides the close
                // button.
                if (value.length() == 0) {
                    closedbtn.setVisibility(View.GONE);
                    countryList.clear();
                    countryList.addAll(allCountries);
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        if (closedbtn.getVisibility() == View.GONE) {
                            closedbtn.setVisibility(View.VISIBLE);
                        }
                        countryList.clear();
                        // Tells the adapter about the now empty list before it is refilled below.
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < allCountries.size(); i++) {
                            Country model = allCountries.get(i);
                            // Matches without case on the name or ISO code. The contains checks
                            // already cover the startsWith ones. Example: typing "us" matches code
                            // "US" and also a name such as "Australia".
                            if (model.name.toUpperCase().startsWith(value.toUpperCase()) || model.name.toUpperCase().contains(value.toUpperCase()) ||
                                    model.isoCode.toUpperCase().startsWith(value.toUpperCase()) || model.isoCode.toUpperCase().contains(value.toUpperCase())) {
                                countryList.add(model);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Height is screen height minus size.getSize(500). For example, on a 2000 px tall screen
        // where getSize(500) gave 600, the list layout would be 1400 px tall.
        layout.getLayoutParams().height = (context.getResources().getDisplayMetrics().heightPixels - size.getSize(500));
        dialog.show();
        return dialog;
    }

    /**
     * message is a string resource id. Returns this so setOnDismissListener can be chained; the
     * listener is read only when the snackbar closes, so setting it right after this call still
     * works.
     */
    public ShowDialog disPlayDialog(int message, boolean isError, boolean flag) {
        ((BaseActivity) context).showError(isError, message, new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // isDestroyed() exists only from API 17, so older versions check only
                // isFinishing(); in either case nothing more runs for a dying activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((BaseActivity) context).isFinishing() ||
                            ((BaseActivity) context).isDestroyed()) {
                        return;
                    }
                } else {
                    if (((BaseActivity) context).isFinishing()) {
                        return;
                    }
                }
                // When there is no network at dismissal, the activity is told the connection is
                // gone before the dismiss listener runs.
                if (!Connectivity.isNetworkAvailable(context)) {
                    ((BaseActivity) context).onNetWorkChange(false);
                }
                if (onDismissListener != null) {
                    // Passes null because no Dialog is involved.
                    onDismissListener.onDismiss(null);
                }
            }
        });
        return this;
    }
    /**
     * Same flow as the resource-id version, but it takes a ready-made message string.
     */
    public ShowDialog disPlayDialog(String message, boolean isError, boolean flag) {
        ((BaseActivity) context).showError(isError, message, new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((BaseActivity) context).isFinishing() ||
                            ((BaseActivity) context).isDestroyed()) {
                        return;
                    }
                } else {
                    if (((BaseActivity) context).isFinishing()) {
                        return;
                    }
                }
                if (!Connectivity.isNetworkAvailable(context)) {
                    ((BaseActivity) context).onNetWorkChange(false);
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(null);
                }
            }
        });
        return this;
    }

    /**
     * Same snackbar flow, but it returns nothing, so the dismiss listener has to be set before
     * this call, not chained after it.
     */
    public void disPlayDialogLand(String message, boolean isError, boolean flag) {
        ((BaseActivity) this.context).showError(isError, message, new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((BaseActivity) context).isFinishing() ||
                            ((BaseActivity) context).isDestroyed()) {
                        return;
                    }
                } else {
                    if (((BaseActivity) context).isFinishing()) {
                        return;
                    }
                }
                if (!Connectivity.isNetworkAvailable(context)) {
                    ((BaseActivity) context).onNetWorkChange(false);
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(null);
                }
            }
        });
    }



    /**
     * Acts only while the stored dialog still exists and is showing; in that case it dismisses it
     * and clears the reference. Any exception is printed and not thrown.
     */
    public void dismiss() {
        try {
            if (mDialogWeakReference != null && mDialogWeakReference.get() != null && mDialogWeakReference.get().isShowing()) {
                mDialogWeakReference.get().dismiss();
                mDialogWeakReference = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any earlier listener; it affects snackbars that close after it is set, including
     * ones already on screen.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Null or empty text returns without showing anything. Unlike showToolTip, it builds the
     * tooltip from the stored context.
     */
    public void showNotesPageTags(View anchorView, String text, boolean isUserMember, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SimpleTooltip.Builder builder = new SimpleTooltip.Builder(context);
        builder.anchorView(anchorView);
        builder.animated(false);
        builder.showArrow(true);
        builder.text(text);
        builder.dismissOnInsideTouch(false);
        builder.dismissOnOutsideTouch(true);
        builder.arrowColor(Color.parseColor("#bc000000"));
        builder.backgroundColor(Color.parseColor("#bc000000"));
        builder.transparentOverlay(true);
        builder.maxWidth(R.dimen.size_250);
        builder.modal(true);
        builder.contentView(R.layout.notes_tag_tooltip, R.id.tvTags);
        final SimpleTooltip tooltip = builder.build();
        // The tooltip is shown before ivEdit is looked up in its content view.
        tooltip.show();
        ImageView ivEdit = (ImageView) tooltip.findViewById(R.id.ivEdit);
        // Only members see the edit icon; for others it is GONE, so its click handler can't be
        // reached.
        ivEdit.setVisibility(isUserMember ? View.VISIBLE : View.GONE);
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tooltip.dismiss() runs before the caller's listener, and the listener may be null.
                tooltip.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
