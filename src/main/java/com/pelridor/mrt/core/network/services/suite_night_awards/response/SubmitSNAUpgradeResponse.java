/*
 * Gives the upgrade submission call its own reply type and adds no fields to NetworkResponse.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.response;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class SubmitSNAUpgradeResponse extends NetworkResponse {
}
