/*
 * Defines the two enums through which the NFC controller reports state to HceLibrary. Each
 * constant carries an integer code that selects its readable toString text. HceLibrary stores
 * these values, compares NfcAdapterState values to detect a change, and maps each HceState onto a
 * LibState for its listener; the toString text appears in its debug logs.
 */
package com.telmerex.mobile.sdk.hce;

/**
 * The states enums for HceLibrary layer are separated into two sets:
 * - NfcAdapterState: provides additional information about NFC adapter status
 * - HceState: provides HCE related information
 */
final class HceStates {

    public enum NfcAdapterState {
        NfcAdapterStateOff(0),
        NfcAdapterStateOn(1);

        // Storage for numeric representation of enum instance.
        private int stateCode;

        /**
         * Codes follow declaration order: 0 for Off and 1 for On.
         */
        NfcAdapterState(int code) {
            this.stateCode = code;
        }

        /**
         * Switches on stateCode rather than on the constant's name. Both declared codes have a
         * case, so the Unknown State fallback applies only to a code added without one.
         */
        public String toString() {
            String name = "Unknown State";
            switch (stateCode) {
                case 0:
                    name = "Nfc Adapter State Off";
                    break;
                case 1:
                    name = "Nfc Adapter State On";
                    break;
            }
            return name;
        }
    }

    public enum HceState {
        HceStateUnknown(0),
        HceStateInit(1),
        HceStateInitDone(2),

        HceStateIdle(3),
        HceStateActive(4),
        HceStateNotActive(5),

        HceStateConnected(6),
        HceStateDisconnected(7),

        HceStateErrorNotSupported( 8),
        HceStateErrorGeneral( 9);

        // Storage for numeric representation of enum instance.
        private int stateCode;

        /**
         * Codes run from 0 to 9 in declaration order; the blank lines group the init, activity,
         * connection and error states.
         */
        HceState(int code) {
            this.stateCode = code;
        }

        /**
         * Each code from 0 to 9 has its own text; for example, stateCode 5 gives HCE State not
         * Active. The default text is used only for a code with no case.
         */
        public String toString() {
            String name = "Unknown State";
            switch (stateCode) {
                case 0:
                    name = "HCE State Unknown";
                    break;
                case 1:
                    name = "HCE State Init";
                    break;
                case 2:
                    name = "HCE State Init Done";
                    break;
                case 3:
                    name = "HCE State Idle";
                    break;
                case 4:
                    name = "HCE State Active";
                    break;
                case 5:
                    name = "HCE State not Active";
                    break;
                case 6:
                    name = "HCE State Connected";
                    break;
                case 7:
                    name = "HCE State Disconnected";
                    break;
                case 8:
                    name = "HCE State Error HCE not supported";
                    break;
                case 9:
                    name = "HCE State Error General";
                    break;
            }
            return name;
        }
    }
}
