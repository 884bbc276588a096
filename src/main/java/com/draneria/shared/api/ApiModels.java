package com.draneria.shared.api;

import android.text.TextUtils;

/** The shapes that the app's API answers share, which screens and their callbacks handle alike. */
public final class ApiModels {

	private ApiModels() {
	}

	/**
	 * An answer of the app's API: the status that it came with (the HTTP status, or the body's
	 * status code when the body names one), its message, and the error code that the body names,
	 * if any. The agents' results extend it.
	 */
	public static class ApiResponse {
		private int statusCode;
		private String statusMessage;
		private String errorCode;

		public int getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}

		public String getStatusMessage() {
			return statusMessage;
		}

		public void setStatusMessage(String statusMessage) {
			this.statusMessage = statusMessage;
		}

		/** The error code that the answer's body names; null when it names none. */
		public String getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(String errorCode) {
			this.errorCode = errorCode;
		}

		/** Whether the call succeeded: a 2xx status and no error code. */
		public boolean isSuccess() {
			return statusCode >= 200 && statusCode < 300 && TextUtils.isEmpty(errorCode);
		}
	}
}
