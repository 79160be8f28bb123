package com.cynetia.utils;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.cynetia.models.ActivityLog;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small UI helpers shared by the feeds and the detail screens.
 */
public final class UIUtil {

    /**
     * A detail screen posts the log it changed (likes, comments, registration) here, and the
     * feeds that observe it update their row.
     */
    public static final MutableLiveData<ActivityLog> mActivityLogChanges = new MutableLiveData<>();

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/|live/))([A-Za-z0-9_-]{11})");

    private UIUtil() {
    }

    /** Dims a tapped view for a moment, as touch feedback. */
    public static void clickAlpha(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0.5f);
        view.animate().alpha(1f).setDuration(200).start();
    }

    /** An amount with no decimals, its digits grouped as the Indian locale groups them (on Android 150000 gives "1,50,000"). */
    public static String amountTextFormat(int amount) {
        return NumberFormat.getIntegerInstance(new Locale("en", "IN")).format(amount);
    }

    /** The symbol of an ISO 4217 code, e.g. "INR" gives "₹" and "USD" gives "$"; no code gives "₹", an unknown one is shown as is. */
    public static String currencySymbol(String currency) {
        if (TextUtils.isEmpty(currency) || currency.equalsIgnoreCase("null")) {
            return "\u20B9";
        }
        try {
            Currency c = Currency.getInstance(currency.trim().toUpperCase(Locale.ENGLISH));
            if (c.getCurrencyCode().equals("INR")) {
                return "\u20B9";
            }
            return c.getSymbol(Locale.US);
        } catch (IllegalArgumentException e) {
            return currency;
        }
    }

    /** The 11-char video id of a YouTube link (watch, youtu.be, embed, shorts or live), or "" if there is none. */
    public static String extractYTId(String url) {
        if (url == null) {
            return "";
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Turns the share icon once around its vertical axis to draw the eye to it. */
    public static void applyShareflipAnimation(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator flip = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, 360f);
        flip.setDuration(800);
        flip.start();
    }
}
