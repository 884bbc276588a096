/*
 * Retrofit interface declaring four GET requests for content documents, each returning a Call that
 * the caller must execute or enqueue. Two use fixed paths resolved against the Retrofit base URL.
 * The two late-checkout calls instead take their whole address from the url argument when they are
 * called.
 */
package com.pelridor.mrt.core.network.services.v1.contents;

import com.pelridor.mrt.core.network.services.v1.contents.response.ConfigV1Response;
import com.pelridor.mrt.core.network.services.v1.contents.response.LateCheckoutDisabledPropertiesResponse;
import com.pelridor.mrt.core.network.services.v1.contents.response.LateCheckoutNonFossePropertiesResponse;
import com.pelridor.mrt.core.network.services.v1.contents.response.PasswordRulesResponse;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

public interface ContentsService
{
	@GET("/v1/contents/dsap_native_app")
	Call<ConfigV1Response> getConfig();

	@GET
	Call<LateCheckoutNonFossePropertiesResponse> getLateCheckoutNonFosseProperties(@Url String url);

	@GET
	Call<LateCheckoutDisabledPropertiesResponse> getLateCheckoutDisabledProperties(@Url String url);

	@GET("/v1/contents/password_complexity_rules")
	Call<PasswordRulesResponse> getPasswordRules();
}
