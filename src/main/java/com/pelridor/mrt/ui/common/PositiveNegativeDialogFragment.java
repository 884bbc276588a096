/*
 * Builds an alert dialog with a custom message view, a title and up to two buttons. The texts and
 * flags come from the fragment arguments on first creation and from saved state after recreation,
 * under the same keys. Subclasses supply the positive and negative click listeners, and a button
 * is added only when its listener is non-null. When the parent fragment is an OtpVerifyFragment,
 * the message is shown full width, centred and at 30sp, and the whole title is gray. Once the
 * dialog is shown, both buttons get the theme color and can be restacked vertically.
 */
package com.pelridor.mrt.ui.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment;
import com.draneria.spg.R;

@SuppressWarnings("unused")
public abstract class PositiveNegativeDialogFragment extends BaseDialogFragment {

	private static final String TAG = PositiveNegativeDialogFragment.class.getSimpleName();

	public static final String EXTRA_DIALOG_FRAGMENT_MESSAGE = "extra_dialog_fragment_message";
	public static final String EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT = "extra_dialog_fragment_positive_button_text";
	public static final String EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT = "extra_dialog_fragment_negative_button_text";

	protected static final String EXTRA_DIALOG_FRAGMENT_TITLE = "extra_dialog_fragment_title";
	protected static final String EXTRA_DIALOG_FRAGMENT_IS_BUTTON_ORDER_VERTICAL = "extra_dialog_fragment_is_button_order_vertical";
	protected static final String EXTRA_DIALOG_FRAGMENT_CANCELLABLE = "extra_dialog_fragment_cancellable";

	protected String mMessage = null;
	protected String mTitle = null;
	protected String mPositiveText = null;
	protected String mNegativeText = null;
	protected boolean mIsButtonOrderVertical;
	protected boolean mCancellable;

	/**
	 * Returns the negative button listener
	 *
	 * @return {@link DialogInterface.OnClickListener}
	 */
	public abstract DialogInterface.OnClickListener getNegativeCallback();

	/**
	 * Returns the positive button listener
	 *
	 * @return {@link DialogInterface.OnClickListener}
	 */
	public abstract DialogInterface.OnClickListener getPositiveCallback();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no saved state, the arguments bundle is read in its place, so both paths use the
		// same keys below.
		if (savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		mMessage = savedInstanceState.getString(EXTRA_DIALOG_FRAGMENT_MESSAGE);
		mTitle = savedInstanceState.getString(EXTRA_DIALOG_FRAGMENT_TITLE);
		mPositiveText = savedInstanceState.getString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT);
		mNegativeText = savedInstanceState.getString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT);
		mIsButtonOrderVertical = savedInstanceState.getBoolean(EXTRA_DIALOG_FRAGMENT_IS_BUTTON_ORDER_VERTICAL);
		// Cancellable defaults to true when the key is absent, while vertical button order falls
		// back to false through the default getBoolean.
		mCancellable = savedInstanceState.getBoolean(EXTRA_DIALOG_FRAGMENT_CANCELLABLE, true);

		// Applied here so the dialog built later in onCreateDialog already honours it; the flag is
		// kept in mCancellable so it can be saved again.
		setCancelable(mCancellable);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes exactly the keys onCreate reads, so a recreated fragment restores the same texts
		// and flags from this bundle.
		outState.putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, mMessage);
		outState.putString(EXTRA_DIALOG_FRAGMENT_TITLE, mTitle);
		outState.putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, mPositiveText);
		outState.putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, mNegativeText);
		outState.putBoolean(EXTRA_DIALOG_FRAGMENT_IS_BUTTON_ORDER_VERTICAL, mIsButtonOrderVertical);
		outState.putBoolean(EXTRA_DIALOG_FRAGMENT_CANCELLABLE, mCancellable);
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Each listener is fetched once per dialog creation; a null from either callback leaves
		// that button out of the builder.
		DialogInterface.OnClickListener positiveCallback = getPositiveCallback();
		DialogInterface.OnClickListener negativeCallback = getNegativeCallback();

		// The layout is inflated with no parent because the builder hosts it through setView; this
		// is what the InflateParams suppression covers.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog, null);
		TextView dialogTextView = (TextView) view.findViewById(R.id.dialog_text_view);
		dialogTextView.setText(mMessage);

		//TODO: Clean this up
		if(getParentFragment() instanceof OtpVerifyFragment) {
			// The text view's own layout params are widened to MATCH_PARENT so the centre gravity
			// below centres the text across the dialog.
			ViewGroup.LayoutParams dialogTextViewLayoutParams = dialogTextView.getLayoutParams();
			dialogTextViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			dialogTextView.setLayoutParams(dialogTextViewLayoutParams);
			dialogTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			dialogTextView.setGravity(Gravity.CENTER);
			dialogTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_black_digital));
		}

		builder.setView(view);

		if (positiveCallback != null) {
			builder.setPositiveButton(mPositiveText, positiveCallback);
		}

		if (negativeCallback != null) {
			builder.setNegativeButton(mNegativeText, negativeCallback);
		}

		//TODO: Clean this up
		if(getParentFragment() instanceof OtpVerifyFragment) {
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.ui_gray));
			SpannableStringBuilder ssbTitle = new SpannableStringBuilder(mTitle);
			// The span runs from 0 to the title length, covering the whole title; for a
			// five-character title it covers indices 0 to 5.
			ssbTitle.setSpan(foregroundColorSpan, 0, mTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setTitle(ssbTitle);
		} else {
			builder.setTitle(mTitle);
		}


		final AlertDialog dialog = builder.create();
		// Button styling waits for onShow because the AlertDialog's buttons are set up only when
		// it is shown. The getActivity check skips styling if the fragment has already been
		// detached.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (getActivity() != null) {
					Button posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					Button negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					posButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));
					negButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));
					if (mIsButtonOrderVertical) {
						// Set the button order to vertical
						LinearLayout parent = (LinearLayout) posButton.getParent();
						// The button bar is switched to vertical and both buttons are removed.
						// They are then re-added inside an end-aligned, full-width wrapper,
						// positive above negative.
						parent.setOrientation(LinearLayout.VERTICAL);
						parent.removeView(posButton);
						parent.removeView(negButton);

						// Add a "button wrapper" LinearLayout
						LinearLayout buttonLayout = new LinearLayout(getContext());
						buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						buttonLayout.setOrientation(LinearLayout.VERTICAL);
						buttonLayout.setGravity(Gravity.END);
						buttonLayout.addView(posButton);
						buttonLayout.addView(negButton);
						// The wrapper becomes the last child of the original button bar, so it
						// sits after any views left in that bar.
						parent.addView(buttonLayout);
					}
				}
			}
		});

		return dialog;
	}
}
