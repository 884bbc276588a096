/*
 * Holds fixed configuration for the config package: a boxed sentinel number, four Bazaarvoice
 * environment picks and seven gateway host lists. The host lists are protected, so only this
 * package and subclasses read them; EnvironmentDefaults takes the fallback list.
 */
package com.pelridor.mrt.core.config;

import com.bazaarvoice.bvandroidsdk.BazaarEnvironment;

/**
 * Environment and gateway host constants.
 */
public class EnvironmentConstants {
	/**
	 * Declared as a boxed Integer, so comparing two boxed values with == tests identity rather
	 * than value; use equals.
	 */
	public static final Integer sentinelValue = 99999999;

	public static final BazaarEnvironment stagingEnvironment = BazaarEnvironment.STAGING;
	public static final BazaarEnvironment productionEnvironment = BazaarEnvironment.PRODUCTION;
	/**
	 * The QA picks reuse the same SDK values as the staging and production picks above, so either
	 * name selects the same environment.
	 */
	public static final BazaarEnvironment qaStagingEnvironment = BazaarEnvironment.STAGING;
	public static final BazaarEnvironment qaProductionEnvironment = BazaarEnvironment.PRODUCTION;

	/**
	 * Each host list holds the same two hosts in the same order.
	 */
	protected static final String[] gatewayHostsPrimary = new String[]{
            "gateway.hotel-app.example",
            "api.partner-hotels.example"
	};

	protected static final String[] gatewayHostsBackup = new String[]{
            "gateway.hotel-app.example",
            "api.partner-hotels.example"
	};

	protected static final String[] gatewayHostsRegional = new String[]{
            "gateway.hotel-app.example",
            "api.partner-hotels.example"
	};

	protected static final String[] gatewayHostsLegacy = new String[]{
            "gateway.hotel-app.example",
            "api.partner-hotels.example"
	};

	protected static final String[] gatewayHostsCanary = new String[]{
            "gateway.hotel-app.example",
            "api.partner-hotels.example"
	};

    protected static final String[] gatewayHostsEdge = new String[]{
            "gateway.hotel-app.example",
            "api.partner-hotels.example"
    };

	protected static final String[] gatewayHostsFallback = new String[]{
            "gateway.hotel-app.example",
            "api.partner-hotels.example"
	}; 
}
