/*
 * Finds the soft secure element by loading its factory class by name through reflection, so the
 * detector works whether or not that module is on the classpath. The first successful call caches
 * the created SecureElement, and later calls return it without reflection. A failure leaves the
 * cache empty, so the next call tries again.
 */
package com.assaabloy.mobilekeys.api.internal.se.connection.detectors;

import android.content.Context;

import com.assaabloy.mobilekeys.api.detector.SecureElementDetector;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftSecureElementDetector implements SecureElementDetector {

	private static final Logger LOGGER = LoggerFactory.getLogger(SoftSecureElementDetector.class);

	private final Context context;

	private SecureElement secureElement;

	public SoftSecureElementDetector(Context context) {
		this.context = context;
	}

	/**
	 * Follows getCause() to the innermost throwable; for example, an InvocationTargetException
	 * wrapping an ApiException yields the ApiException.
	 */
	private Throwable findRootCause(Throwable t) {
		while (t.getCause() != null) {
			t = t.getCause();
		}
		return t;
	}

	@Override
	public List<SecureElement> detectSecureElements() {
		try {
			if (secureElement == null) {
				Class<?> clazz = Class.forName("com.assaabloy.mobilekeys.api.soft.SoftAppletFactory");
				Object factory = clazz.getConstructor(Context.class).newInstance(context);
				secureElement = (SecureElement) clazz.getMethod("createSoftSecureElement").invoke(factory);
			}
			return Arrays.asList(secureElement);
		} catch (ClassNotFoundException e) {
			LOGGER.debug("Soft secure element not enabled");
			return Collections.emptyList();
		} catch (Exception e) {
			// Applet failed to initialize even though soft applet module is part of the application;
			// API errors at the root are rethrown
			Throwable cause = findRootCause(e);
			if (cause instanceof ApiException) {
				// ApiException is rethrown without a throws clause, so it must be unchecked; any
				// other root cause is only logged.
				throw (ApiException) cause;
			}

			LOGGER.error("Failed to initialize soft secure element", e);
			return Collections.emptyList();
		}
	}
}
