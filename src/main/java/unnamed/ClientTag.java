package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Contains the Prefix and Suffix tag values for the current Guard client.
 */
public final class ClientTag {
    private volatile AtomicReference<String> suffix = new AtomicReference<>();
    private volatile AtomicReference<String> prefix = new AtomicReference<>();

    /**
     * Initializes a new instance of the {@link ClientTag} class with the default tags.
     */
    public ClientTag() {
        setPrefix("00");
        setSuffix("00");
    }

    /**
     * Sets the suffix.
     *
     * @param suffix The suffix
     */
    public final void setSuffix(String suffix) {
        this.suffix.set(suffix);
    }

    /**
     * Sets the prefix.
     *
     * @param prefix The prefix
     */
    public final void setPrefix(String prefix) {
        this.prefix.set(prefix);
    }

    /**
     * Returns the prefix followed by the suffix as bytes.
     *
     * @return A byte array derived from the prefix and suffix.
     */
    public final byte[] toBytes() {
        // Capacity is 4 bytes, so prefix and suffix together must encode to at most 4 bytes in the
        // platform charset. The default "00" and "00" fill it exactly, and anything longer makes
        // put throw BufferOverflowException.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);

        //Ensure proper locking to prevent any inconsistencies
        synchronized (this) {
            // Load in the prefix first
            byteBuffer.put(prefix.get().getBytes());

            // Stick in the suffix after the prefix
            byteBuffer.put(suffix.get().getBytes());
        }

        ((Buffer) byteBuffer).flip();
        // array() returns the whole backing array, so shorter tags leave trailing zero bytes.
        return byteBuffer.array();
    }
}
