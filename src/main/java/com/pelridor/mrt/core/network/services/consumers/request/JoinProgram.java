/*
 * Request body entry holding a program code and a preferred flag, with the code picked at
 * construction from two BuildFlags switches.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.BaseModel;

public class JoinProgram extends BaseModel {

	@SerializedName("code")
	private String code;

	@SerializedName("preferred")
	private Boolean preferred;

	private final static String JOIN_CODE_MRT = "HGA";
	private final static String JOIN_CODE_RTZ = "RCR";
	private final static String JOIN_CODE_SPG = "SPG";

	public JoinProgram() {

		preferred = true;

		// enableDebugMenu is checked first, so when both flags are true JOIN_CODE_RTZ wins;
		// JOIN_CODE_MRT is used only when both are false.
		if (BuildFlags.enableDebugMenu) {
			code = JOIN_CODE_RTZ;
		} else if (BuildFlags.enableCertificatePinning) {
			code = JOIN_CODE_SPG;
		} else {
			code = JOIN_CODE_MRT;
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Boolean getPreferred() {
		return preferred;
	}

	public void setPreferred(Boolean preferred) {
		this.preferred = preferred;
	}

}
