/*
 * Shows two error dialogs over an activity through AlertDialogFragment: a system-down dialog whose
 * positive button reaches customer care, and a no-connection notice with only an OK button.
 */
package com.draneria.spg.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torlator.tools.TelephonyTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.misc.SupportContactManager;

public class ConnectivityDialogs {

	public static void displayDialogSystemDown(final Activity activity) {
		final String phoneNumber = SupportContactManager.getInstance().getCustomerCarePhoneNumber();
		// The title is null, so no title shows; the message embeds the care phone number read once
		// here, and the call button uses that same number.
		AlertDialogFragment dialog = AlertDialogFragment.newInstance(null, R.string.dialog_error_system_down_call,
				R.string.security_questions_dialog_cancel_button,
				activity.getString( R.string.dialog_error_system_down, phoneNumber));
		dialog.setListener(new AlertDialogFragment.OnDialogButtonClickListener() {

			public void handleNegativeClick(String dialogFragmentTag) {
				// Do nothing
			}

			public void handlePositiveClick(String dialogFragmentTag) {
				// When the device cannot call or no number is known, the button opens the URL from
				// UrlTools.getUrl in a viewing activity instead.
				if (TelephonyTools.canMakeCalls(activity) && phoneNumber != null) {
					TelephonyTools.callPhoneNumberOrToast(activity, phoneNumber, true);
					MParticleHelper.onContactCustomerCare(SupportContactManager.getInstance().getCountry(), phoneNumber);
				} else {
					String url = UrlTools.getUrl();

					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(i);
				}
			}
		});
		dialog.show(activity.getFragmentManager(), "systemDialogError");
	}

	public static void displayDialogNoInternet(final Activity activity) {
		AlertDialogFragment dialog = AlertDialogFragment.newInstance(null, R.string.ok, null,
				activity.getString(R.string.dialog_error_network_connectivity));
		dialog.show(activity.getFragmentManager(), "noInternet");
	}

}
