/*
 * Turns raw command APDUs into calls on a reader session and back into response bytes. A SELECT
 * for any AID in the Seos HCE range is sent to the session as a select of the Seos applet AID.
 * When that succeeds, the response is rebuilt so it names the AID the reader actually asked for.
 * SELECTs outside the range throw with FILE_NOT_FOUND, and every other command passes through
 * unchanged.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.internal.util.SoftAidTranslator;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HceSessionHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(HceSessionHandler.class);

	private final ReaderSession readerSession;

	HceSessionHandler(ReaderSession readerSession) {
		this.readerSession = readerSession;
	}

	private ApduResult processApdu(ApduCommand apduCommand) {
		return readerSession.process(apduCommand);
	}

	void close() {
		readerSession.close();
	}

	public boolean isClosed(){
	    return !readerSession.isSessionOpen();
    }

	byte[] processCommandApdu(byte[] apdu) throws HceException {
		LOGGER.debug("Received apdu: " + HexUtils.toHex(apdu));
		ApduCommand command = ApduCommand.parse(apdu);
		ApduResult returnApdu;
		if (command.isSelectAid()) {
			byte[] aid = command.getData();
			if (SoftAidTranslator.isValidSeosAid(aid)) {
				returnApdu = processApdu(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()));
				// On any status other than NO_ERROR, the session's own response is returned as it
				// stands.
				if (returnApdu.status() == StatusWord.NO_ERROR) {
					returnApdu = SoftAidTranslator.selectResponseWithCorrectAid(aid);
				}
			} else {
				throw new HceException("Select with invalid AID: " + HexUtils.toHex(aid)
						+ ", not in the Seos HCE AID range", StatusWord.FILE_NOT_FOUND);
			}
		} else {
			returnApdu = processApdu(command);
		}
		LOGGER.debug("Response: " + returnApdu.toHexString());
		// The response goes through its hex form to become the byte array the NFC layer returns.
		return HexUtils.toBytes(returnApdu.toHexString());
	}
}
