package com.pelridor.mrt;

/**
 * Build-time switches of the app. Three of them name the build's brand, and exactly one is set:
 * {@code enableStrictMode} the main brand (its links, offers, logo pulse and config keys),
 * {@code enableDebugMenu} the luxury brand, {@code enableCertificatePinning} the older programme.
 * {@code enableGimbal} picks the production web addresses over the test ones. This build is the
 * main brand's release build.
 */
public final class BuildFlags {

    public static final boolean enableCertificatePinning = false;
    public static final boolean enableDebugMenu = false;
    public static final boolean enableStrictMode = true;
    public static final boolean enableGimbal = true;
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
