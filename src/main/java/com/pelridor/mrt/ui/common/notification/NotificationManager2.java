/*
 * Gives screens one place to show success and failure messages, either in a Snackbar attached to a
 * content view or in a FakeFullScreenDialogFragment when the host is a plain dialog. Static entry
 * points set the payload's background colour, choose a parent view or fragment manager, and meet
 * in showInView, which branches to showDialog or showSnackbar. All calls share one eager instance,
 * which holds a single current snackbar with its parent and callback chain, plus a single dialog.
 * The FragmentManager-based entries use the activity from setActivity and do nothing until it is
 * set or after clearActivity. A notification whose message equals one already held by the current
 * snackbar is not added again.
 */
package com.pelridor.mrt.ui.common.notification;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.pelridor.mrt.ui.home.MarriottBaseActivity;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * App notification management class.
 * <p>
 * This is a helper which provides a unified method for displaying success and failure
 * messages in a notification layout or a dialog.
 */

public class NotificationManager2 {


    private static final String TAG = NotificationManager2.class.getSimpleName();
    /**
     * One instance serves every static call, so only one snackbar and one notification dialog are
     * tracked at a time.
     */
    private static NotificationManager2 instance = new NotificationManager2();
    /**
     * Held weakly so the manager does not keep the activity alive. get() can return null once the
     * activity is collected.
     */
    private WeakReference<MarriottBaseActivity> activityRef;

    /**
     * Colour resource ids that showSuccess and showFailure write into the payload. They overwrite
     * any background set on the builder.
     */
    private int successColor = R.color.notification_background_success_semitransparent;
    private int failureColor = R.color.ui_red_failure;

    private Snackbar snackbar;
    /**
     * Remembers the view the current snackbar was made on, so a call with a different parent
     * starts a new snackbar.
     */
    private View snackbarParent;
    /**
     * The newest callback set on the current snackbar. Each later message wraps it, so all of them
     * are told of dismissal.
     */
    private Snackbar.SnackbarCallback snackbarCallback;
    private FakeFullScreenDialogFragment dialogFragment;


    /**
     * Must be called before show(FragmentManager, ...) or showFailure(FragmentManager, ...), which
     * otherwise show nothing.
     */
    public static void setActivity(MarriottBaseActivity activity) {
        instance.activityRef = new WeakReference<>(activity);
    }

    /**
     * From Fragment.
     *
     * @param fragment Fragment.
     * @param payload  notification payload.
     */
    public static void showSuccess(Fragment fragment, Notification2 payload) {
        if (payload != null) {
            // This mutates the caller's payload. Showing it again later keeps the success colour.
            payload.backgroundRes = instance.successColor;
            showInFragment(fragment, payload);
        }
    }


    public static void showSuccess(Activity activity, Notification2 payload) {
        if (payload != null) {

            payload.backgroundRes = instance.successColor;
            // Prefers the app's content_layout and falls back to the platform content view.
            View view = activity.findViewById(com.draneria.spg.R.id.content_layout);
            if (null == view)
                view = activity.findViewById(android.R.id.content);
            // A null fragment manager with showForDialog false always takes the snackbar path.
            NotificationManager2.instance.showInView(null, view, payload, false);
        }


    }


    public static void showFailure(FragmentManager fragmentManager, Notification2 payload) {

        if (payload != null) {
            payload.backgroundRes = instance.failureColor;
            showInActivity(fragmentManager, payload);

        }
    }

    public static void showFailure(Fragment fragment, Notification2 payload) {

        if (payload != null && fragment != null) {
            payload.backgroundRes = instance.failureColor;
            showInFragment(fragment, payload);
        }
    }

    public static void showFailure(Activity activity, Notification2 payload) {

        if (payload != null && activity != null) {
            payload.backgroundRes = instance.failureColor;
            View view = activity.findViewById(com.draneria.spg.R.id.content_layout);
            if (null == view)
                view = activity.findViewById(android.R.id.content);
            NotificationManager2.instance.showInView(null, view, payload, false);

        }

    }


    /**
     * Notification Layout is attached to root view of the activity.
     *
     * @param fragmentManager Fragment Manager Instance
     * @param payload notification payload.
     */
    private static void showInActivity(FragmentManager fragmentManager, Notification2 payload) {

        // Both checks are needed because the weak reference can be cleared while the field is
        // still set.
        if (null != instance.activityRef && null != instance.activityRef.get()) {
            View view = instance.activityRef.get().findViewById(com.draneria.spg.R.id
                    .content_layout);
            if (null == view) {
                view = instance.activityRef.get().findViewById(android.R.id.content);
            }
            NotificationManager2.instance.showInView(fragmentManager, view, payload, false);

        }


    }

    /**
     * Automatically use Notification Layout or dialog based on the type of fragment.
     *
     * @param fragment fragment instance.
     * @param payload notification payload
     */
    public static void show(Fragment fragment, Notification2 payload) {
        // No colour is assigned here, so the payload keeps the builder's background. The default 0
        // leaves the layout's own background.
        if (payload != null && fragment != null) {
            showInFragment(fragment, payload);
        }
    }

    /**
     * Shows the payload, in its own colour, in the activity set through setActivity.
     */
    public static void show(FragmentManager fragmentManager, Notification2 payload) {
        if (payload != null) {
            showInActivity(fragmentManager, payload);
        }
    }

    /**
     * Automatically use
     * Notification layout or dialog based on the type of fragment.
     *
     * @param fragment fragment.
     * @param payload  notification payload.
     */
    private static void showInFragment(Fragment fragment, Notification2 payload) {
        // There are three cases. A FullScreenDialogFragment shows the snackbar in its own view.
        // Any other DialogFragment uses a fake dialog through its child fragment manager. Any
        // other fragment uses its activity's content view.
        View parent = null;
        boolean showForDialog = false;
        FragmentManager fragmentManager = null;
        if (fragment instanceof DialogFragment) {
            if (fragment instanceof FullScreenDialogFragment) {
                // This is a root fragment with full screen dialog.
                {
                    // Use the fragment's own view to display the notification layout
                    parent = fragment.getView();
                }
            } else {
                // This is just a dialog, show the notification in a (fake) dialog
                fragmentManager = fragment.getChildFragmentManager();
                showForDialog = true;

            }
        } else {
            // This is just a fragment, use the activity
            parent = fragment.getActivity().findViewById(com.draneria.spg.R.id.content_layout);
            if (null == parent) {
                // Falls back to the platform content view of the fragment's activity.
                parent = fragment.getActivity().findViewById(android.R.id.content);
            }
            // Set for the plain-fragment case, but showForDialog stays false, so the snackbar path
            // is taken.
            fragmentManager = fragment.getFragmentManager();
        }
        NotificationManager2.instance.showInView(fragmentManager, parent, payload, showForDialog);

    }

    /**
     * Wraps the payload's weakly held callback in snackbar callbacks. Each call checks get(),
     * because the listener may already be collected.
     */
    private void showInView(FragmentManager fragmentManager, View parent, final Notification2 payload, boolean showForDialog) {
        if (showForDialog) {
            showDialog(fragmentManager, payload);
        } else {

            showSnackbar(parent, payload, new Snackbar.SnackbarCallback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    if (null != payload.callbackRef && null != payload.callbackRef.get()) {
                        payload.callbackRef.get().onMessageDismissed();
                    }
                }

                @Override
                public void onShown(Snackbar snackbar) {
                    super.onShown(snackbar);
                    if (null != payload.callbackRef && null != payload.callbackRef.get()) {
                        payload.callbackRef.get().onMessageShown();
                    }
                }
            });

        }
    }

    private void showDialog(final FragmentManager fragmentManager, final Notification2
            payload) {
        // The dialog is created once and reused until a snackbar dismissal resets the field. The
        // creating payload is captured in the callback as a fallback.
        if (null == dialogFragment) {
            Log2.info(TAG, "creating new instance of dialog");
            dialogFragment = FakeFullScreenDialogFragment.newInstance(payload, new
                    FakeFullScreenDialogFragment
                            .DialogCallback() {
                        @Override
                        public void onShown(final DialogFragment dialogFragment, final NotificationManager2.Notification2 notification) {

                            View parent = dialogFragment.getView();
                            Log2.info(TAG, "View:" + parent);
                            Notification2 pay = payload;
                            // A notification passed in by the dialog wins over the captured one.
                            // For example, if the dialog was made for A and B arrives while it is
                            // visible, showMessage(B) leads here with B.
                            if (null != notification) {
                                pay = notification;
                            }
                            final Notification2 shownPay = pay;
                            NotificationManager2.this.showSnackbar(parent, pay, new Snackbar.SnackbarCallback() {
                                @Override
                                public void onShown(Snackbar snackbar) {
                                    super.onShown(snackbar);
                                    if (null != shownPay.callbackRef && null != shownPay.callbackRef.get()) {
                                        shownPay.callbackRef.get().onMessageShown();
                                    }
                                }

                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    super.onDismissed(snackbar, event);
                                    // The dialog is dismissed only while it is attached and
                                    // visible, and dismissAllowingStateLoss avoids the exception
                                    // raised after state is saved. The payload's dismiss listener
                                    // is notified only in that case.
                                    if (null != dialogFragment && null != dialogFragment.getActivity() &&
                                            dialogFragment.isVisible()) {
                                        dialogFragment.dismissAllowingStateLoss();
                                        if (null != shownPay.callbackRef && null != shownPay.callbackRef.get()) {
                                            shownPay.callbackRef.get().onMessageDismissed();
                                        }
                                    }
                                    // Cleared in every case, so the next showDialog builds a fresh
                                    // dialog and callback.
                                    NotificationManager2.this.dialogFragment = null;
                                }
                            });
                        }

                    });
        }
        // A visible dialog gets the message directly. Otherwise show() adds it, and the message
        // appears when onResume fires the callback.
        if (dialogFragment.isVisible()) {
            dialogFragment.showMessage(payload);
        } else {
            dialogFragment.show(fragmentManager, "com.pelridor.mrt.NOTIFICATION_DIALOG_ID");
        }
    }

    public static void dismissAll() {
        // Dismissing runs the snackbar's callback chain, which clears the snackbar fields and, in
        // the dialog case, may also dismiss the dialog.
        if (instance.snackbar != null && instance.snackbar.isShown()) {
            instance.snackbar.dismiss();
        }
        if (instance.dialogFragment != null && instance.dialogFragment.isVisible()) {
            instance.dialogFragment.dismissAllowingStateLoss();
        }
    }

    public static void clearActivity() {
        instance.activityRef = null;
    }


    //region SnackBar
    private void showSnackbar(View parent, Notification2 payload, final Snackbar.SnackbarCallback callback) {
        // Lazy snackbar creation.
        if (null != snackbar && snackbarParent != parent) {
            // A message for another parent goes into a new snackbar there; the old one keeps its
            // own timer and callbacks.
            snackbar = null;
        }
        if (null == snackbar) {
            // Created on the caller's parent and reused for later calls with the same parent,
            // until dismissal clears the reference.
            snackbar = Snackbar.make(parent, Snackbar.LENGTH_INDEFINITE);
            snackbarParent = parent;
            snackbarCallback = null;
            Log2.info(TAG, "Creating new snackbar:::::");
        } else {
            Log2.info(TAG, "Snackbar already exist:::::");
        }

        // if snackbar doesn't contain this view add new
        if (!snackbar.contains(payload)) {
            // The layout is inflated without a parent. It is attached later through
            // snackbar.addView.
            SnackbarLayout snackbarLayout = ((SnackbarLayout) LayoutInflater.from(parent
                    .getContext()).inflate(R.layout.layout_message,
                    null));

            // Adds a Dismiss button only to messages that never time out. With the builder's
            // default 5000 ms there is no button, but setDuration(0) with the default dismissable
            // true adds one. Its listener is null, so a click only signals the parent layout.
            if (payload.dismissable && payload.duration == 0) {
                snackbarLayout.addButton(new ActionButton(parent.getContext().getString(R.string
                        .alert_dialog_button_title_dismiss), null, true));
            }

            snackbarLayout.setDuration(payload.duration);
            // A backgroundRes of 0 leaves both the snackbar container and this message with their
            // existing backgrounds.
            if (payload.backgroundRes > 0) {
                snackbar.getView().setBackgroundResource(payload.backgroundRes);
                snackbarLayout.setBackgroundResource(payload.backgroundRes);
            }

            snackbarLayout.setMessageText(payload.message);
            // Button text that is only whitespace adds no button.
            if (null != payload.buttonText && payload.buttonText.trim().length() > 0) {
                snackbarLayout.addButton(new ActionButton(payload.buttonText, payload
                        .buttonListener, true));
            }


            // Builder buttons come after the Dismiss and setButton buttons, in the order they were
            // added.
            if (null != payload.buttons && payload.buttons.size() > 0) {
                for (ActionButton button : payload.buttons) {
                    snackbarLayout.addButton(button);
                }
            }
            final Snackbar shownSnackbar = snackbar;
            final Snackbar.SnackbarCallback previousCallback = snackbarCallback;
            // The new callback replaces the snackbar's callback but keeps the previous one. If A
            // and then B go to the same snackbar, dismissal notifies B's callback and then A's,
            // while onShown reaches only B's.
            snackbar.setCallback(snackbarCallback = new Snackbar.SnackbarCallback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);

                    // removing global reference of snackbar
                    if (NotificationManager2.this.snackbar == shownSnackbar) {
                        NotificationManager2.this.snackbar = null;
                        snackbarParent = null;
                        snackbarCallback = null;
                    }
                    if (null != callback) callback.onDismissed(snackbar, event);
                    if (null != previousCallback) previousCallback.onDismissed(snackbar, event);
                }

                @Override
                public void onShown(Snackbar snackbar) {
                    super.onShown(snackbar);
                    if (null != callback) callback.onShown(snackbar);
                }
            });
            // Announces the text only when touch exploration is on, so screen-reader users hear
            // messages that appear without focus.
            if (AppUtils.isTouchExplorationEnabled(parent.getContext())) {
                AccessibilityUtils.announceAccessibilityText(parent, new
                        StringBuilder().append(payload.message));
            }

            // NotificationFrameLayout.contains reads this tag and compares it with equals to find
            // duplicates.
            snackbarLayout.setTag(payload);
            snackbar.addView(snackbarLayout);
        }

    }


    public static class NotificationBuilder {

        private String message;

        private String buttonText;

        private int backgroundRes;

        private OnClickListener buttonListener;

        private WeakReference<NotificationCallback> callbackRef;

        /**
         * build passes this list itself to the notification.
         */
        private ArrayList<ActionButton> buttons = new ArrayList();

        /**
         * In milliseconds. A duration of 0 means the message is not removed by a timer.
         */
        private int duration = 5000;

        private boolean dismissable= true;

        /**
         * @deprecated has no effect. Use {@link #setMessage(String)} instead.
         */
        @Deprecated
        public NotificationBuilder setMessageLegacy(String message) {
            return this;
        }


        public NotificationBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * @deprecated has no effect. Use {@link #setMessage(String)} instead.
         */
        @Deprecated
        public NotificationBuilder setMessageResLegacy(int messageRes) {
            return this;
        }


        public NotificationManager2.NotificationBuilder setButton(String buttonText,
                                                                  OnClickListener buttonListener) {
            this.buttonText = buttonText;
            this.buttonListener = buttonListener;
            return this;
        }

        public NotificationManager2.NotificationBuilder addButton(ActionButton button) {
            this.buttons.add(button);
            return this;
        }

        public NotificationManager2.NotificationBuilder setBackgroundResource(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public NotificationManager2.NotificationBuilder setCallback(NotificationCallback callback) {
            // Held weakly, so the caller must keep its own strong reference. Otherwise the shown
            // and dismissed events may be skipped without notice.
            this.callbackRef = new WeakReference<NotificationCallback>(callback);
            return this;
        }

        public NotificationManager2.NotificationBuilder setDuration(int duration) {
            // Negative values are ignored. For example, setDuration(-1) keeps the current value,
            // 5000 by default.
            if (duration >= 0) {
                this.duration = duration;
            }
            return this;
        }

        public NotificationManager2.NotificationBuilder setDismissable(boolean dismissable) {
            this.dismissable = dismissable;
            return this;
        }

        public Notification2 build() {
            return new Notification2(message, buttonText, backgroundRes, buttonListener,
                    callbackRef, duration, buttons,dismissable);
        }

    }


    public static class Notification2 {
        private final String message;
        private final String buttonText;
        private final OnClickListener buttonListener;
        /**
         * Left non-final because the show methods overwrite it with the success or failure colour.
         */
        private int backgroundRes;
        private WeakReference<NotificationCallback> callbackRef;
        private final ArrayList<ActionButton> buttons;
        private final int duration;
        private boolean dismissable;


        private Notification2(String message, String buttonText, int backgroundRes, OnClickListener
                buttonListener, WeakReference<NotificationCallback> callbackRef, int duration,
                              ArrayList<ActionButton> buttons,boolean dismissable) {
            this.message = message;
            this.buttonText = buttonText;
            this.backgroundRes = backgroundRes;
            this.buttonListener = buttonListener;
            this.callbackRef = callbackRef;
            this.duration = duration;
            this.buttons = buttons;
            this.dismissable = dismissable;
        }


        /**
         * Only message is compared, so two notifications with the same text count as the same,
         * whatever their buttons or colours. Two null messages are also equal.
         */
        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            Notification2 that = (Notification2) obj;

            return new EqualsBuilder()
                    .append(message, that.message)
                    .isEquals();
        }

        @Override
        public int hashCode() {

            return new HashCodeBuilder(17, 37)
                    .append(message)
                    .append(buttonText)
                    .append(buttonListener)
                    .append(backgroundRes)
                    .append(callbackRef)
                    .append(buttons)
                    .toHashCode();
        }
    }

    public interface NotificationCallback {
        public void onMessageShown();
        public void onMessageDismissed();
    }

    /**
     * useLeak chooses how the listener is held. True keeps it only through listenerRef and leaves
     * listener null. False keeps a strong listener and sets listenerRef to null.
     */
    public static class ActionButton {
        public final String text;

        public OnClickListener listener;

        public final WeakReference<OnClickListener> listenerRef;

        public ActionButton(String text, OnClickListener listener, boolean useLeak) {
            this.text = text;
            if (useLeak) listenerRef = new WeakReference<OnClickListener>(listener);
            else {
                listenerRef = null;
                this.listener = listener;
            }
        }

    }
}
