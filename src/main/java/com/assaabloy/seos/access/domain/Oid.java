package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

/** The object identifier of an ADF (credential) in the Seos applet, and its state. */
public class Oid {

    public enum State {
        DISABLED(0x00),
        ENABLED(0x01),
        ENABLED_ONE_USE(0x02),
        UNKNOWN(0xFF);

        private final int code;

        State(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        public static State fromCode(int code) {
            for (State state : values()) {
                if (state.code == code) {
                    return state;
                }
            }
            return UNKNOWN;
        }
    }

    private final byte[] data;
    private final State state;

    public Oid(byte[] data) {
        this(data, State.UNKNOWN);
    }

    public Oid(byte[] data, State state) {
        this.data = data == null ? new byte[0] : data.clone();
        this.state = state;
    }

    public byte[] data() {
        return data.clone();
    }

    public String dataAsHex() {
        return HexUtils.toHex(data);
    }

    public State oidState() {
        return state;
    }

    /** Selectable now: enabled, or enabled for one use. */
    public boolean active() {
        return state == State.ENABLED || state == State.ENABLED_ONE_USE;
    }

    /** Two OIDs are the same credential whatever state each was read in. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Oid && Arrays.equals(data, ((Oid) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return dataAsHex();
    }
}
