/*
 * Parses a reader's result buffer into a one-byte code, a payload made of the bytes after it, and
 * the OpeningStatus that code maps to, all fixed at construction. Example: bytes 04 AA BB give
 * code 4, payload AA BB, status TIMED_OUT and isTimeout true.
 */
package app.keys;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class ReaderResultCode {

	public static final byte CODE_SUCCESS = 1;
	public static final byte CODE_REJECTED = 2;
	public static final byte CODE_ANTI_PASSBACK = 3;
	public static final byte CODE_TIMED_OUT_4 = 4;
	public static final byte CODE_TIMED_OUT_5 = 5;
	public static final byte CODE_TIMED_OUT_6 = 6;
	public static final byte CODE_FAILURE = 7;
	/**
	 * Used when the buffer is null or empty. No case matches it, so its status is READER_FAILURE.
	 */
	public static final byte CODE_NONE = -1;

	private final byte code;

	private final byte[] payload;

	private final OpeningStatus status;

	public ReaderResultCode(byte[] buffer) {
		code = extractCode(buffer);
		payload = extractPayload(buffer);
		status = toStatus(code);
	}

	public ReaderResultCode(byte resultCode) {
		code = resultCode;
		// A result built from a bare code has no payload, so getPayload returns null here, unlike
		// the buffer constructor, which yields an empty array.
		payload = null;
		status = toStatus(resultCode);
	}

	public boolean isTimeout() {
		// Codes 4 to 6 inclusive count as timeouts, matching the three cases that map to
		// TIMED_OUT.
		return code <= CODE_TIMED_OUT_6 && code >= CODE_TIMED_OUT_4;
	}

	public OpeningStatus getOpeningStatus() {
		return status;
	}

	public byte[] getPayload() {
		return payload;
	}

	public byte getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "ReaderResultCode, resultCode: " + HexUtils.toHex(code) + ", payload: "
				+ HexUtils.toHex(payload);
	}

	private OpeningStatus toStatus(byte resultCode) {

		OpeningStatus status;

		switch (resultCode) {

			case CODE_SUCCESS:
				status = OpeningStatus.SUCCESS;
				break;

			case CODE_REJECTED:
				status = OpeningStatus.REJECTED;
				break;

			case CODE_ANTI_PASSBACK:
				status = OpeningStatus.READER_ANTI_PASSBACK;
				break;

			case CODE_TIMED_OUT_4:
			case CODE_TIMED_OUT_5:
			case CODE_TIMED_OUT_6:
				status = OpeningStatus.TIMED_OUT;
				break;

			case CODE_FAILURE:
			// Code 7 and every unlisted value, such as CODE_NONE, end up as READER_FAILURE.
			default:
				status = OpeningStatus.READER_FAILURE;
				break;
		}
		return status;
	}

	private byte[] extractPayload(byte[] buffer) {

		byte[] payload = new byte[0];

		// A buffer of one byte or fewer yields an empty payload, never null.
		if (buffer != null && buffer.length > 1) {
			payload = new byte[buffer.length - 1];
			System.arraycopy(buffer, 1, payload, 0, payload.length);
		}
		return payload;
	}

	private byte extractCode(byte[] buffer) {
		return buffer != null && buffer.length > 0 ? buffer[0] : CODE_NONE;
	}
}
