package com.draneria.shared;

import android.content.Intent;

import java.security.cert.Certificate;
import java.util.List;

/**
 * The Application of an app built on the shared library: the shared code asks it for the
 * intents that open the app, and tells it of resets, tokens and validated certificates.
 */
public abstract class IntentFactory extends DraneriaApplication {

	/** The intent that opens the app, from a deep link or not; url is the link, if any. */
	public abstract Intent getStartIntent(boolean fromDeepLink, String url);

	/** The intent that a notification opens; place names what it is about. */
	public Intent createIntent(boolean fromDeepLink, String place) {
		return getStartIntent(fromDeepLink, place);
	}

	/** The user's data has been cleared. */
	public abstract void onReset();

	public abstract void onTokenReceived(String token);

	public abstract void onCertificatesValidated(List<Certificate> certs, String hostName);

	/** Sets the authorities of the content providers, before anything queries them. */
	public abstract void registerProviders();

	@Override
	public void onCreate() {
		super.onCreate();
		registerProviders();
		startBackgroundServices();
	}
}
