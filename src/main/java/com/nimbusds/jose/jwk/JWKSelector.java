/*
 * Filters the keys of a JWKSet by optional criteria: private or public only, key type, use,
 * operations, algorithm and key ID. Each criterion that is null or false is skipped, and a key is
 * kept only if it passes every active one. select keeps the set's key order.
 */
package com.nimbusds.jose.jwk;

import com.nimbusds.jose.Algorithm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class JWKSelector {

	private boolean privateOnly = false;
	private boolean publicOnly = false;
	private Set<KeyType> types;
	private Set<KeyUse> uses;
	private Set<KeyOperation> ops;
	private Set<Algorithm> algs;
	private Set<String> ids;

	public Set<Algorithm> getAlgorithms() {
		return algs;
	}

	public Set<String> getKeyIDs() {
		return ids;
	}

	public Set<KeyOperation> getKeyOperations() {
		return ops;
	}

	public Set<KeyType> getKeyTypes() {
		return types;
	}

	public Set<KeyUse> getKeyUses() {
		return uses;
	}

	public boolean isPrivateOnly() {
		return privateOnly;
	}

	public boolean isPublicOnly() {
		return publicOnly;
	}

	public List<JWK> select(JWKSet set) {

		List<JWK> out = new LinkedList<JWK>();

		if (set == null)
			return out; // empty

		for (JWK key: set.getKeys()) {

			// Setting both privateOnly and publicOnly rejects every key.
			if (privateOnly && ! key.isPrivate())
				continue;

			if (publicOnly && key.isPrivate())
				continue;

			if (types != null && ! types.contains(key.getKeyType()))
				continue;

			if (uses != null && !uses.contains(key.getKeyUse()))
				continue;

			// A key passes this check if it declares no operations and ops contains null, or if
			// all its declared operations are in ops. With ops {SIGN, VERIFY}, a key with {SIGN}
			// passes and one with {SIGN, ENCRYPT} fails.
			if (ops != null &&
			    !(ops.contains(null) && key.getKeyOperations() == null) &&
			    !(key.getKeyOperations() != null && ops.containsAll(key.getKeyOperations())))
				continue;

			if (algs != null && !algs.contains(key.getAlgorithm())) {
				continue;
			}

			if (ids != null && !ids.contains(key.getKeyID()))
				continue;

			out.add(key);
		}

		return out;
	}

	public void setAlgorithm(Algorithm alg) {
		// The single-value setters treat null as clearing the criterion. In the varargs forms, a
		// null element instead puts null into the set, which then matches only keys whose value is
		// null.
		if (alg == null) {
			algs = null;
		} else {
			algs = new HashSet<Algorithm>(Arrays.asList(alg));
		}
	}

	public void setAlgorithms(Set<Algorithm> algs) {
		// The given set is stored as is, so later changes to it affect select. An empty set
		// rejects every key, as does calling a varargs setter with no arguments.
		this.algs = algs;
	}

	public void setAlgorithms(Algorithm... algs) {
		setAlgorithms(new HashSet<Algorithm>(Arrays.asList(algs)));
	}

	public void setKeyID(String id) {
		if (id == null) {
			ids = null;
		} else {
			ids = new HashSet<String>(Arrays.asList(id));
		}
	}

	public void setKeyIDs(Set<String> ids) {
		this.ids = ids;
	}

	public void setKeyIDs(String... ids) {
		setKeyIDs(new HashSet<String>(Arrays.asList(ids)));
	}

	public void setKeyOperation(KeyOperation op) {
		if (op == null) {
			ops = null;
		} else {
			ops = new HashSet<KeyOperation>(Arrays.asList(op));
		}
	}

	public void setKeyOperations(Set<KeyOperation> ops) {
		this.ops = ops;
	}

	public void setKeyOperations(KeyOperation... ops) {
		setKeyOperations(new HashSet<KeyOperation>(Arrays.asList(ops)));
	}

	public void setKeyType(KeyType type) {
		if (type == null) {
			types = null;
		} else {
			types = new HashSet<KeyType>(Arrays.asList(type));
		}
	}

	public void setKeyTypes(Set<KeyType> types) {
		this.types = types;
	}

	public void setKeyTypes(KeyType... types) {
		setKeyTypes(new HashSet<KeyType>(Arrays.asList(types)));
	}

	public void setKeyUse(KeyUse use) {
		if (use == null) {
			uses = null;
		} else {
			uses = new HashSet<KeyUse>(Arrays.asList(use));
		}
	}

	public void setKeyUses(Set<KeyUse> uses) {
		this.uses = uses;
	}

	public void setKeyUses(KeyUse... uses) {
		setKeyUses(new HashSet<KeyUse>(Arrays.asList(uses)));
	}

	public void setPrivateOnly(boolean ponly) {
		privateOnly = ponly;
	}

	public void setPublicOnly(boolean ponly) {
		publicOnly = ponly;
	}
}
