package com.assaabloy.mobilekeys.api.detector;

import com.assaabloy.mobilekeys.api.secureelement.SecureElement;

import java.util.List;

/** Finds the secure elements of one kind on this device; none found is an empty list. */
public interface SecureElementDetector {

    List<SecureElement> detectSecureElements();
}
