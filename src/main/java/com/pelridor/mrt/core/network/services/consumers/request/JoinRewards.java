/*
 * Request body for joining, filled entirely by its constructor: one default JoinProgram in
 * program, a currency Type made from CURRENCY_CODE, and an enrollment source chosen from
 * BuildFlags.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.features.join.model.Type;

import java.util.ArrayList;
import java.util.List;

public class JoinRewards extends BaseModel {

	@SerializedName("program")
	private List<JoinProgram> program = new ArrayList<>();

	@SerializedName("enrollmentSource")
	private String enrollmentSource;

	@SerializedName("currency")
	private Type currency;

	private final static String CURRENCY_CODE = "HP";

	private final static String ENROLLMENT_SOURCE_MARRIOTT = "MRMB";
	private final static String ENROLLMENT_SOURCE_RITZ = "RCMA";
	private final static String ENROLLMENT_SOURCE_SPG = "EMWA";

	public JoinRewards() {

		JoinProgram joinProgram = new JoinProgram();
		// The list starts with exactly one entry, and setProgram replaces the whole list rather
		// than adding to it.
		program.add(joinProgram);

		currency = new Type(CURRENCY_CODE);

		// Uses the same precedence as JoinProgram. With enableDebugMenu false and
		// enableCertificatePinning true, the source is ENROLLMENT_SOURCE_SPG and the default
		// program's code is JOIN_CODE_SPG, so the two values come from matching branches.
		if (BuildFlags.enableDebugMenu) {
			enrollmentSource = ENROLLMENT_SOURCE_RITZ;
		} else if (BuildFlags.enableCertificatePinning) {
			enrollmentSource = ENROLLMENT_SOURCE_SPG;
		} else {
			enrollmentSource = ENROLLMENT_SOURCE_MARRIOTT;
		}
	}

	public Type getCurrency() {
		return currency;
	}

	public void setCurrency(Type currency) {
		this.currency = currency;
	}

	public List<JoinProgram> getProgram() {
		return program;
	}

	public void setProgram(List<JoinProgram> program) {
		this.program = program;
	}

	public String getEnrollmentSource() {
		return enrollmentSource;
	}

	public void setEnrollmentSource(String enrollmentSource) {
		this.enrollmentSource = enrollmentSource;
	}
}
