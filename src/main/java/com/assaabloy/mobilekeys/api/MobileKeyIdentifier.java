/*
 * A value object whose equality and hash both combine the string value and the card technology,
 * each compared null-safely. The one-argument constructor defaults the technology to SEOS.
 */
package com.assaabloy.mobilekeys.api;

/** Names one key: the hex of its credential's OID, and the credential technology. */
public class MobileKeyIdentifier {

    private final String value;
    private final CardTechnology cardTechnology;

    public MobileKeyIdentifier(String value) {
        this(value, CardTechnology.SEOS);
    }

    public MobileKeyIdentifier(String value, CardTechnology cardTechnology) {
        this.value = value;
        this.cardTechnology = cardTechnology;
    }

    public String value() {
        return value;
    }

    public CardTechnology cardTechnology() {
        return cardTechnology;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MobileKeyIdentifier)) {
            return false;
        }
        MobileKeyIdentifier other = (MobileKeyIdentifier) o;
        return (value == null ? other.value == null : value.equals(other.value))
                && cardTechnology == other.cardTechnology;
    }

    @Override
    public int hashCode() {
        // The hash is computed as value hash times 31 plus technology hash, with a null part
        // counting as 0, so a null value with SEOS hashes to SEOS's hash alone.
        return (value == null ? 0 : value.hashCode()) * 31 + (cardTechnology == null ? 0 : cardTechnology.hashCode());
    }

    @Override
    public String toString() {
        // String.valueOf gives "null" when the value is null.
        return String.valueOf(value);
    }
}
