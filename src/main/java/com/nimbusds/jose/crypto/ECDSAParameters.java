package com.nimbusds.jose.crypto;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.Digest;

import net.jcip.annotations.Immutable;

/**
 * Pairs X9.62 curve parameters with the digest used for ECDSA. Both references are stored as
 * given, without null checks or copies.
 */
@Immutable
class ECDSAParameters {

	// X9.62 (ECDSA) elliptic curve parameters
	private final X9ECParameters x9ECParams;

	// Digest to use
	private final Digest digest;
	
	/**
	 * Creates new ECDSA domain parameters with the specified ECDSA curve parameters 
	 * and digest.
	 *
	 * @param x9ECParams X9.62 (ECDSA) elliptic curve parameters.
	 * @param digest The digest to use.
	 */
	public ECDSAParameters(final X9ECParameters x9ECParams, final Digest digest) { 
		this.x9ECParams = x9ECParams;
		this.digest = digest;
	}

	/**
	 * Gets the digest to use.
	 *
	 * @return The digest.
	 */
	public Digest getDigest() {
		return digest;
	}

	/**
	 * Gets the X9.62 (ECDSA) elliptic curve parameters to use.
	 *
	 * @return The curve parameters.
	 */
	public X9ECParameters getX9ECParameters() {
		return x9ECParams;
	}
}
