/*
 * Holds one key's id, name and type as a value object, where equality and hashing both use all
 * three fields and each field may be null.
 */
package app.keys;

import keys.KeyModel.KeyType;

public class KeyRecord {
    private String keyId;
    private String keyName;
    private final KeyType keyType;

    public KeyRecord(String keyId, String keyName, KeyType keyType) {
        this.keyId = keyId;
        this.keyName = keyName;
        this.keyType = keyType;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKeyName() {
        return keyName;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyRecord other = (KeyRecord) o;
        // A null id equals only another null id, and names follow the same rule below.
        if (keyId != null ? !keyId.equals(other.keyId) : other.keyId != null) return false;
        if (keyType != other.keyType) return false;

        // Ends true only when both names are null or equal by equals.
        flag = (keyName != null ? !keyName.equals(other.keyName) : other.keyName != null) ? false : true;
        return flag;
    }

    @Override
    public int hashCode() {
        int result = keyId != null ? keyId.hashCode() : 0;
        // Combines fields with multiplier 31 in the order id, name, type, and null fields add 0,
        // so a record with all fields null hashes to 0.
        result = 31 * result + (keyName != null ? keyName.hashCode() : 0);
        result = 31 * result + (keyType != null ? keyType.hashCode() : 0);
        return result;
    }
}
