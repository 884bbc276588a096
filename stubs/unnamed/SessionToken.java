// Stand-in for a session token of the APIGuard bot-defence SDK (internal): the key, the key base and
// when it was made. The stand-in never receives a key, so a token is valid only if one is handed in.
package unnamed;

public final class SessionToken {
    public final byte[] key;
    public final byte[] keyBase;
    public final long createdAt;

    public SessionToken(byte[] key, byte[] keyBase, long createdAt) {
        this.key = key;
        this.keyBase = keyBase;
        this.createdAt = createdAt;
    }

    public boolean isValid() {
        return key != null && keyBase != null;
    }
}
