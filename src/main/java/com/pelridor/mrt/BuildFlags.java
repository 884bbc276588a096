package com.pelridor.mrt;

/**
 * Build-time switches of the app. This build is the main brand's release build: debug tools,
 * strict mode and the build-wide feature overrides are off.
 */
public final class BuildFlags {

    public static final boolean enableCertificatePinning = false;
    public static final boolean enableDebugMenu = false;
    public static final boolean enableStrictMode = false;
    public static final boolean enableGimbal = false;
    public static final boolean hidePriceSort = false;

    public static final boolean isMarriottBrand = true;
    public static final boolean isMarriottSecondaryBrand = false;
    public static final boolean isRitzBrand = false;
    public static final boolean isSpg = false;
    public static final boolean ritzEnabled = false;
    public static final boolean luxuryBrandEnabled = false;

    private BuildFlags() {
    }
}
