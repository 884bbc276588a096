package com.telmerex.mobile.sdk.library.events;

/**
 * Groups the enums that LibEventListener callbacks receive; each constant carries a fixed int
 * code.
 */
public class LibTypes {

    /**
     * Identifies the origin of the communication: Bluetooth Low Energy or Host Card Emulation.
     */

    public enum LibSource {

        /**
         * Eco system based on bluetooth low energy technology.
         */
        LibSourceBle(0),

        /**
         * Eco system based on Host Card Emulation technology.
         */
        LibSourceHce(1);

        /**
         * Set once by the constructor; toString switches on this code, not on the constant's name
         * or ordinal.
         */
        private int code;

        LibSource(int code) {
            this.code = code;
        }

        /**
         * @return Human readable string representing enum value
         */
        @Override
        public String toString() {
            // The default branch is reached only if a constant is added with a code that has no
            // case here.
            switch(code) {
                case 0:
                    return "Lib Source Ble";
                case 1:
                    return "Lib Source Hce";
                default:
                    return "Unknown Source";

            }
        }
    }

    /**
     * The Library can operate in two different addressing modes.
     */

    public enum AddressingMode {

        /**
         * Addressing by Project Id.
         */
        ProjectIdMode(0),

        /**
         * Addressing by Mobile App Id.
         */
        MobileAppIdMode(1);


        private int code;

        AddressingMode(int code) {
            this.code = code;
        }

        /**
         * @return Human readable string representing enum value
         */
        @Override
        public String toString() {
            // A new mode needs its own case here, or it prints "Unknown Addressing Mode".
            switch (code) {
                case 0:
                    return "Addressing mode Project Id";
                case 1:
                    return "Addressing Mode Mobile App Id";
                default:
                    return "Unknown Addressing Mode";

            }
        }
    }

    /**
     * Codes run 0 to 8 in declaration order; 0 is the default state.
     */
    public enum LibState {

        /**
         * Unknown State, used as default value
         */
        LibStateUnknown(0),

        /**
         * Lib State Info, init step executed and done.
         */
        LibStateInitDone(1),

        /**
         * Lib State Info, features disabled.
         */
        LibStateDisabled(2),

        /**
         * Lib State Info, features enabled and ready.
         */
        LibStateEnabled(3),

        /**
         * Lib State Info, connected to peer device.
         */
        LibStateConnected(4),

        /**
         * Lib State Info, disconnected from peer device.
         */
        LibStateDisconnected(5),

        /**
         * Lib State Error, technology not supported.
         */
        LibStateErrorNotSupported(6),

        /**
         * Lib State Error, technology not activated.
         */
        LibStateErrorNotActivated(7),

        /**
         * Lib State Error, general.
         */
        LibStateErrorGeneral(8);

        private int code;

        LibState(int code) {
            this.code = code;
        }


        /**
         * @return Human readable string representing enum value
         */
        @Override
        public String toString() {
            // A new state needs a case here. Without one it prints "Unknown State", which differs
            // from code 0's "Lib State Unknown".
            switch (code) {
                case 0:
                    return "Lib State Unknown";
                case 1:
                    return "Lib State Init Done";
                case 2:
                    return "Lib State Disabled";
                case 3:
                    return "Lib State Enabled";
                case 4:
                    return "Lib State Connected";
                case 5:
                    return "Lib State Disconnected";
                case 6:
                    return "Lib State Error technology not supported";
                case 7:
                    return "Lib State Error technology not activated";
                case 8:
                    return "Lib State Error General";
                default:
                    return "Unknown State";
            }
        }
    }
}
