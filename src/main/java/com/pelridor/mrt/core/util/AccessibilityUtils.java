package com.pelridor.mrt.core.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import org.apache.commons.lang3.StringUtils;

/**
 * Every method here does nothing below API 16, or when the view or text is null.
 */
public class AccessibilityUtils {

    @SuppressLint("NewApi")
    public static void announceAccessibilityText(View view, final CharSequence text) {
        if (isAccessibilitySupported() && view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }

    @SuppressLint("NewApi")
    public static void announceDelayed(final View view, final CharSequence text, final long delay) {
        if (isAccessibilitySupported() && view != null && text != null) {
            // The view and text are captured now. They are announced after delay ms through the
            // view's message queue.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.announceAccessibilityText(view, text);
                }
            }, delay);
        }
    }

    @SuppressLint("NewApi")
    public static void announceWithFocusEvent(View view, final CharSequence text) {
        if (isAccessibilitySupported() && view != null && text != null) {
            // The announcement is sent first, followed by a hover-enter event on the view.
            view.announceForAccessibility(text);
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        }
    }

    /**
     * After the given delay, speaks the text and then requests focus on the view once the text has had time to be spoken.
     * @param view the view to announce from and focus
     * @param text the text to announce
     * @param delay delay in milliseconds before announcing
     */
    @SuppressLint("NewApi")
    public static void announceThenReadDelayed(final View view, final CharSequence text, long delay) {
        if (isAccessibilitySupported() && view != null && text != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.announceAccessibilityText(view, text);
                    // Focus follows after 65 ms per character. For example, a 20-character text
                    // waits 1300 ms.
                    AccessibilityUtils.requestAccessibilityFocusDelayed(view, text.length()*65); // The time delay grows with the length of the announced text.
                }
            }, delay);
        }
    }

    @SuppressLint("NewApi")
    public static void requestAccessibilityFocus(View view) {
        if (isAccessibilitySupported() && view != null) {
            // Hover enter is sent before focused, in that order.
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @SuppressLint("NewApi")
    public static void requestAccessibilityFocusDelayed(final View view, final long delay) {
        if (isAccessibilitySupported() && view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(view);
                }
            }, delay);
        }
    }

    /**
     * Allows to specify a custom label so when talkback activates it will state 'Double tap to <custom label>'.
     * Enable this option on views of type 'button'
     * @param view the view to label
     * @param customLabel string to announce the action
     */
    public static void setClickActionLabel(View view, final CharSequence customLabel) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // Keeps the standard click action id and replaces only its spoken label.
                AccessibilityNodeInfoCompat.AccessibilityActionCompat check = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK.getId(), customLabel);
                info.addAction(check);
            }
        });
    }

    public static boolean isAccessibilitySupported() {
        // announceForAccessibility first appeared in API 16 (JELLY_BEAN).
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    public static String separateCharacters(String textToSeparate) {
        StringBuilder sb = new StringBuilder();
        if (textToSeparate != null && StringUtils.isNotEmpty(textToSeparate)) {
            char[] charArray = textToSeparate.toCharArray();
            for (char currentChar : charArray) {
                sb.append(currentChar);
                sb.append(' ');
            }
        }

        // Drops the trailing space. For example, "abc" becomes "a b c", and null or empty input
        // gives "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static String spaceOutWithoutHyphens(String textToSpaceOut) {
        String spaceOutText = null;
        if (StringUtils.isNotEmpty(textToSpaceOut)) {
            // Replacing "" puts a space before every character and at the end. For example, "12-3"
            // becomes " 1 2 3 ". Null or empty input returns null.
            spaceOutText = textToSpaceOut.replace("-", "").replace("", " ");
        }
        return spaceOutText;
    }
}
