package com.draneria.spg.common.brand;

import com.draneria.spg.brands.BrandThemeFactory;

/**
 * Finds a brand's {@link BrandInfo} by its code; an empty or unknown code gets the default brand.
 */
public final class BrandLookup {

    private BrandLookup() {
    }

    public static BrandInfo getBrandInfo(String brandCode) {
        return new BrandInfo(BrandThemeFactory.getBrandTheme(brandCode));
    }

    public static BrandInfo getBrand(String brandCode) {
        return getBrandInfo(brandCode);
    }

    public static BrandInfo findBrand(String brandCode) {
        return getBrandInfo(brandCode);
    }
}
