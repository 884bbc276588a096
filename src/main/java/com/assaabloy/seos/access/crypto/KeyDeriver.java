/*
 * Base for key derivation. Chainable public setters collect the encryption and hash algorithms, a
 * key reference and an OID, and subclasses read them back through package-private getters when
 * they implement derive().
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

import java.util.Arrays;

abstract class KeyDeriver {

	/**
	 * Mask that keeps only the low four bits of the key reference.
	 */
	private static final byte FOR_LOWER_BIT_FILTER = (byte) 0x0F;
	private EncryptionAlgorithm encryptionAlgorithm;
	private HashAlgorithm hashAlgorithm;
	private Byte keyRef;
	private byte[] oid;

	public abstract KeyDerivationResult derive();

	EncryptionAlgorithm encryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public KeyDeriver encryptionAlgorithm(EncryptionAlgorithm encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
		return this;
	}

	HashAlgorithm hashAlgorithm() {
		return hashAlgorithm;
	}

	public KeyDeriver hashAlgorithm(HashAlgorithm hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
		return this;
	}

	Byte keyRef() {
		// Returns only the low nibble, so a stored 0x93 gives 0x03; if keyReference was never
		// called, unboxing the null field throws NullPointerException.
		return (byte) (keyRef & FOR_LOWER_BIT_FILTER);
	}

	public KeyDeriver keyReference(byte keyReference) {
		keyRef = keyReference;
		return this;
	}

	public KeyDeriver oid(byte[] data) {
		// Stores a copy, so later changes to the caller's array do not affect derivation.
		oid = Arrays.copyOf(data, data.length);
		return this;
	}

	byte[] oid() {
		return ArrayUtils.copy(oid);
	}
}
