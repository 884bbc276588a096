/*
 * Covers visibility, enabling, text and dates, listeners, tints, fades, image loading through
 * Picasso, and short messages. Nearly every method returns early on a null view; several skip a
 * null value too, while others pass it through. The many same-behaviour names (setClickListener,
 * applyTint, animateIn, showError and others) delegate to one implementation, so behaviour changes
 * belong there.
 */
package com.draneria.spg.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.AbsSpinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draneria.shared.model.UserInfo;
import com.draneria.spg.R;
import com.draneria.spg.common.view.LittleBigDate;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Null-safe helpers for binding views: each setter does nothing when the view is missing from the
 * layout, so screens can share code across layouts that hold only some of the views.
 */
public class ViewUtils {

    /** Format of a date shown by {@link #setDate}. */
    public static final String DATE_FORMAT = "EEE, MMM d, yyyy";

    /**
     * The fade-in length in milliseconds used by fadeIn.
     */
    private static final int FADE_DURATION_MS = 300;

    /**
     * Protected so the alias classes in the helper and image packages can extend it; all members
     * are static, so no instance is needed.
     */
    protected ViewUtils() {
    }

    /**
     * A null array or null entries are skipped: setVisibility(View.GONE, title, null) hides only
     * title.
     */
    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * false gives GONE rather than INVISIBLE, so the hidden view also gives up its space in the
     * layout.
     */
    public static void setVisible(View view, boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE, view);
    }

    public static void show(View view) {
        setVisibility(View.VISIBLE, view);
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /** Enables or disables the view and every view below it. */
    public static void setChildrenEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first recursion: each group is switched before its children, down to the
            // leaves.
            for (int i = 0; i < group.getChildCount(); i++) {
                setChildrenEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setText(TextView view, int textId) {
        if (view != null) {
            view.setText(textId);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setTextSize(TextView view, int unit, float size) {
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    /**
     * A null typeface leaves the current one in place instead of resetting it.
     */
    public static void setTypeface(TextView view, Typeface typeface) {
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }

    public static void setMovementMethod(TextView view, MovementMethod method) {
        if (view != null) {
            view.setMovementMethod(method);
        }
    }

    public static void setDate(TextView view, DateTime date) {
        if (view != null) {
            // A null date clears the text. The formatter is built on each call and uses the
            // device's default locale for day and month names.
            view.setText(date == null ? "" : DateTimeFormat.forPattern(DATE_FORMAT).print(date));
        }
    }

    /** Shows the date on a little-big date view; a missing view or date leaves it as it is. */
    public static void setDate(LittleBigDate view, DateTime date) {
        if (view != null && date != null) {
            view.setDate(date);
        }
    }

    public static void addTextWatcher(EditText view, TextWatcher watcher) {
        // Each call adds a further watcher rather than replacing one, so binding the same field
        // twice makes it react twice.
        if (view != null && watcher != null) {
            view.addTextChangedListener(watcher);
        }
    }

    /**
     * A null listener is passed on and removes the current one.
     */
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    public static void setButtonClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    /**
     * An attached OnCheckedChangeListener fires on this call, so set the first state before adding
     * the listener when the change should not be handled.
     */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view != null) {
            view.setChecked(checked);
        }
    }

    public static void setOnCheckedChangeListener(CompoundButton view, CompoundButton.OnCheckedChangeListener listener) {
        if (view != null) {
            view.setOnCheckedChangeListener(listener);
        }
    }

    public static void setAdapter(AbsSpinner view, SpinnerAdapter adapter) {
        if (view != null) {
            view.setAdapter(adapter);
        }
    }

    /**
     * The position is passed on unchecked; the adapter must already hold it.
     */
    public static void setSelection(AdapterView<?> view, int position) {
        if (view != null) {
            view.setSelection(position);
        }
    }

    public static void setOnItemSelectedListener(AdapterView<?> view, AdapterView.OnItemSelectedListener listener) {
        if (view != null) {
            view.setOnItemSelectedListener(listener);
        }
    }

    public static void setTag(View view, Object tag) {
        if (view != null) {
            view.setTag(tag);
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setImage(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setImage(ImageView view, int drawableId) {
        if (view != null) {
            view.setImageResource(drawableId);
        }
    }

    /** Shows the member card image that fits the member's level, or hides it without a member. */
    public static void setCardImage(ImageView view, UserInfo userInfo) {
        if (view == null) {
            return;
        }
        // Without a member the image is hidden; any other user gets the same member_card drawable
        // and is made visible again, in case an earlier call hid it.
        if (userInfo == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setImageResource(R.drawable.member_card);
        view.setVisibility(View.VISIBLE);
    }

    /** Tints the view's background. */
    public static void setTint(View view, int color) {
        if (view != null) {
            // One colour for every state; this is the background tint, not the image tint.
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }

    public static void applyTint(View view, int color) {
        setTint(view, color);
    }

    /** Returns a tinted copy of the drawable (the original is left as it is). */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate comes first so the tint stays on this drawable and does not reach others loaded
        // from the same resource; wrap lets the tint apply on older platforms.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static void bringToFront(View view) {
        if (view != null) {
            view.bringToFront();
        }
    }

    /** Shows the view and fades it in. */
    public static void fadeIn(View view) {
        if (view == null) {
            return;
        }
        // Alpha goes to zero before the view turns visible, so it never shows at full opacity; it
        // then animates to 1 over FADE_DURATION_MS.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION_MS).start();
    }

    public static void animateIn(View view) {
        fadeIn(view);
    }

    public static void loadImage(ImageView view, String url) {
        // A null or empty url leaves the current image as it is, unlike the overloads that take a
        // placeholder.
        if (view == null || url == null || url.isEmpty()) {
            return;
        }
        Picasso.with(view.getContext()).load(url).into(view);
    }

    /** Loads the image with a placeholder; fit scales it to the view's size. */
    public static void loadImage(ImageView view, String url, int placeholderId, boolean fit) {
        if (view == null) {
            return;
        }
        // A missing url shows the placeholder directly, with no request started.
        if (url == null || url.isEmpty()) {
            view.setImageResource(placeholderId);
            return;
        }
        RequestCreator request = Picasso.with(view.getContext()).load(url).placeholder(placeholderId);
        if (fit) {
            // fit waits until the view is measured and scales to its bounds; centerCrop then fills
            // those bounds, cropping the overflow.
            request.fit().centerCrop();
        }
        request.into(view);
    }

    public static void loadImage(ImageView view, String url, Drawable placeholder, boolean fit) {
        if (view == null) {
            return;
        }
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(placeholder);
            return;
        }
        RequestCreator request = Picasso.with(view.getContext()).load(url);
        if (placeholder != null) {
            request.placeholder(placeholder);
        }
        if (fit) {
            request.fit().centerCrop();
        }
        request.into(view);
    }

    public static void loadImage(ImageView view, Context context, String url, int placeholderId) {
        if (view == null) {
            return;
        }
        if (url == null || url.isEmpty()) {
            view.setImageResource(placeholderId);
            return;
        }
        // Picasso runs on the given context rather than on the view's own.
        Picasso.with(context).load(url).placeholder(placeholderId).into(view);
    }

    /** Loads the image at the given size into target; centerCrop crops it to fill that size. */
    public static void loadImage(Target target, Context context, String url, int width, int height, boolean centerCrop) {
        RequestCreator request = Picasso.with(context).load(url);
        // Resizing needs both sides positive, and centerCrop is applied only with a resize: a
        // width of 0 loads at full size and ignores centerCrop.
        if (width > 0 && height > 0) {
            request.resize(width, height);
            if (centerCrop) {
                request.centerCrop();
            }
        }
        request.into(target);
    }

    /** Shows the message in a snackbar on the view, or as a toast without one. */
    public static void showSnackbar(Context context, View view, String message) {
        // The snackbar is preferred because it attaches to the view's screen; when both view and
        // context are null, nothing is shown.
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } else if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showMessage(Context context, View view, String message) {
        showSnackbar(context, view, message);
    }

    public static void showError(Context context, View view, String message) {
        showSnackbar(context, view, message);
    }

    public static void showErrorMessage(Context context, View view, String message) {
        showSnackbar(context, view, message);
    }

    public static void showErrorDialog(Activity activity, String title, String message) {
        // A finishing activity gets no dialog, since showing one over a closing window can fail;
        // the OK button only closes the dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
