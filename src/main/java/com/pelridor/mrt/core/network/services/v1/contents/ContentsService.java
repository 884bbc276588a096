package com.pelridor.mrt.core.network.services.v1.contents;

import com.pelridor.mrt.core.network.services.v1.contents.response.ConfigV1Response;
import com.pelridor.mrt.core.network.services.v1.contents.response.LateCheckoutDisabledPropertiesResponse;
import com.pelridor.mrt.core.network.services.v1.contents.response.LateCheckoutNonFossePropertiesResponse;
import com.pelridor.mrt.core.network.services.v1.contents.response.PasswordRulesResponse;

import d.b.f;
import d.b.x;
import d.b_2;

public interface ContentsService
{
	@f(a = "/v1/contents/dsap_native_app")
	b_2<ConfigV1Response> getConfig();

	/**
	 * No fixed path is given here, so the caller must supply the full address on every call.
	 */
	@f
	b_2<LateCheckoutNonFossePropertiesResponse> getLateCheckoutNonFosseProperties(@x String url);

	@f
	b_2<LateCheckoutDisabledPropertiesResponse> getLateCheckoutDisabledProperties(@x String url);

	@f(a = "/v1/contents/password_complexity_rules")
	b_2<PasswordRulesResponse> getPasswordRules();
}
