/*
 * Holds what a selection step produced: the encryption and hash algorithms, the selected ADF
 * identifier and the diversifier. All four are set once by the package-private constructor, and
 * the getters return them unchanged because no method reassigns them.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.AlgorithmInfo;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

final class SelectionResultImpl implements SelectionResult {

	private HashAlgorithm hashAlgorithm;
	private EncryptionAlgorithm encryptionAlgorithm;
	private Oid selectedAdf;
	private Diversifier diversifier;

	/**
	 * Arguments are stored as given, with no null checks or copies; encryption comes before hash
	 * in the parameter list.
	 */
	SelectionResultImpl(EncryptionAlgorithm encryptionAlgorithm,
			HashAlgorithm hashAlgorithm,
			Oid selectedAdf,
			Diversifier diversifier) {
		this.hashAlgorithm = hashAlgorithm;
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.selectedAdf = selectedAdf;
		this.diversifier = diversifier;
	}

	@Override
	public AlgorithmInfo algorithmInfo() {
		// Builds a new AlgorithmInfo on every call from the stored pair, passing the encryption
		// algorithm first.
		return new AlgorithmInfo(encryptionAlgorithm, hashAlgorithm);
	}

	@Override
	public Diversifier diversifier() {
		return diversifier;
	}

	@Override
	public EncryptionAlgorithm encryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	@Override
	public HashAlgorithm hashAlgorithm() {
		return hashAlgorithm;
	}

	@Override
	public Oid selectedAdf() {
		return selectedAdf;
	}
}
