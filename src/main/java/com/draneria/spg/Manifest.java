package com.draneria.spg;

/**
 * Custom permission names for this app, all under the com.draneria.spg.permission prefix.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive Push Notifications
         */
        public static final String C2D_MESSAGE="com.draneria.spg.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.draneria.spg.permission.MAPS_RECEIVE";
        public static final String READ="com.draneria.spg.permission.userinfo.READ";
        public static final String UA_DATA="com.draneria.spg.permission.UA_DATA";
    }
}
