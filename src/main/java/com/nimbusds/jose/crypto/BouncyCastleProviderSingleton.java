/*
 * Lazily creates one BouncyCastleProvider on the first getInstance call and hands back that same
 * instance on every later call.
 */
package com.nimbusds.jose.crypto;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class BouncyCastleProviderSingleton {

	private static BouncyCastleProvider bouncyCastleProvider;
	
	private BouncyCastleProviderSingleton() {
	}
	
	public static BouncyCastleProvider getInstance() {
		
		if (bouncyCastleProvider != null )
			return bouncyCastleProvider;
		
		bouncyCastleProvider = new BouncyCastleProvider();
		
		return bouncyCastleProvider;
	}
	
}
