/*
 * Shows a translucent, top-anchored dialog that hosts notifications when the screen content is
 * itself a plain dialog. The factory methods store a callback and an optional notification on a
 * retained instance. onResume and showMessage both hand the current notification to that callback,
 * which draws it into the dialog's view. Without a callback the dialog shows only its layout. The
 * window lets touches outside its bounds pass to the windows behind and leaves them undimmed.
 */
package com.pelridor.mrt.ui.common.notification;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelridor.mrt.core.logging.Log2;
import com.draneria.spg.R;

/**
 * Fake Fragment for displaying notification.
 */
public class FakeFullScreenDialogFragment extends DialogFragment {

    private static final String TAG = FakeFullScreenDialogFragment.class.getSimpleName();

    private DialogCallback callback;

    private NotificationManager2.Notification2 mAppNotification;


    public static FakeFullScreenDialogFragment newInstance(DialogCallback callback) {
        FakeFullScreenDialogFragment fakeFullScreenDialogFragment = new
                FakeFullScreenDialogFragment();
        fakeFullScreenDialogFragment.callback = callback;
        // Retaining the instance keeps callback and mAppNotification, which are not saved in any
        // Bundle, across configuration changes.
        fakeFullScreenDialogFragment.setRetainInstance(true);
        fakeFullScreenDialogFragment.setCancelable(true);
        return fakeFullScreenDialogFragment;
    }

    /**
     * Static Factory method used to instantiate this dialog with notification.
     *
     * @param notification notification.
     * @param callback     callback.
     * @return return dialog.
     */
    public static FakeFullScreenDialogFragment newInstance(NotificationManager2.Notification2 notification, DialogCallback callback) {
        FakeFullScreenDialogFragment fakeFullScreenDialogFragment = new
                FakeFullScreenDialogFragment();
        fakeFullScreenDialogFragment.callback = callback;
        // Stored so the first onResume can pass this notification to the callback. The
        // one-argument factory leaves it null.
        fakeFullScreenDialogFragment.mAppNotification = notification;
        fakeFullScreenDialogFragment.setRetainInstance(true);
        fakeFullScreenDialogFragment.setCancelable(true);
        return fakeFullScreenDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_fake_fullscreendialog, container);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false never consumes a touch, so the view's normal handling still
                // runs.
                return false;
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialogFragment = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialogFragment.requestWindowFeature(STYLE_NO_TITLE);
        dialogFragment.setContentView(R.layout.fragment_fake_fullscreendialog);
        Window window = dialogFragment.getWindow();
        WindowManager.LayoutParams windowLayout = window.getAttributes();
        windowLayout.gravity = Gravity.TOP;
        // Masks the existing flags with 0x10, clearing every other bit before the flags below are
        // set.
        windowLayout.flags = windowLayout.flags & 0x10;
        window.setAttributes(windowLayout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // With FLAG_NOT_TOUCH_MODAL, touches outside this top strip go to the windows behind the
        // dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialogFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        Log2.info(TAG, "OnResume>>>>");
        // Runs on every resume, including a return from the background, so the callback must cope
        // with the same notification arriving more than once.
        if (null != callback) {
            callback.onShown(this, mAppNotification);
        }
    }

    /**
     * notifies when showMessage {@link FakeFullScreenDialogFragment} is already created.
     *
     * @param notification notification which need to be show.
     */
    public void showMessage(NotificationManager2.Notification2 notification) {
        // Used while the dialog is already on screen, where onResume will not run again. The new
        // notification replaces the stored one before the callback sees it.
        this.mAppNotification = notification;
        if (null != callback) {
            callback.onShown(this, mAppNotification);
        }
    }

    public static interface DialogCallback {

        void onShown(final DialogFragment dialogFragment, final NotificationManager2.Notification2  notification);

    }


}
