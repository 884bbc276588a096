// Stand-in for the SIM Alliance Open Mobile API's Channel to a secure element applet (a device):
// a closed channel that transmits nothing.
package org.simalliance.openmobileapi;

public class Channel {

    public byte[] getSelectResponse() {
        return new byte[]{(byte) 0x6A, (byte) 0x82};
    }

    public byte[] transmit(byte[] command) {
        throw new IllegalStateException("Channel closed");
    }

    public boolean isClosed() {
        return true;
    }

    public void close() {
    }
}
