/*
 * Picks default Bazaarvoice environments and gateway hosts by aliasing EnvironmentConstants
 * fields. Both environments resolve to PRODUCTION, and hostNames refers to the fallback array
 * itself, not a copy.
 */
package com.pelridor.mrt.core.config;

import com.bazaarvoice.bvandroidsdk.BazaarEnvironment;

/**
 * Default environments and host names, taken from {@link EnvironmentConstants}.
 */
public class EnvironmentDefaults {
	public static final BazaarEnvironment primaryEnvironment = EnvironmentConstants.productionEnvironment;
	public static final BazaarEnvironment secondaryEnvironment = EnvironmentConstants.qaProductionEnvironment;
	public static final String[] hostNames = EnvironmentConstants.gatewayHostsFallback;
}
