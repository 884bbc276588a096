/*
 * Wraps an open Seos Session as a mobile key session that reads and writes tagged data objects and
 * fetches a formatted HOTP value. Each data operation builds its Seos command inside an anonymous
 * KeySessionMethodTemplate bound to this instance and runs it through execute(). Each command
 * result is checked with CommandResultAssertion before the response is unpacked. The open flag is
 * shared state: close() re-selects the global data file once and clears the flag, while
 * markClosedNoDeselect() clears it without sending anything to the card, so a later close() does
 * nothing.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.CommandResultAssertion;
import com.assaabloy.mobilekeys.api.session.AuthenticationToken;
import com.assaabloy.mobilekeys.api.session.MobileKeySession;
import com.assaabloy.mobilekeys.api.session.Tag;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SeosHotp;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosKeySession implements MobileKeySession {

	private static final Logger LOGGER = LoggerFactory.getLogger(SeosKeySession.class);

	/**
	 * Starts true, and once cleared by close() or markClosedNoDeselect() it is never set back.
	 */
	private boolean open = true;
	private final AuthenticationToken authenticationToken;
	final Session session;

	public SeosKeySession(Session session, AuthenticationToken authenticationToken) {
		this.session = session;
		this.authenticationToken = authenticationToken;
	}

	@Override
	public void close() {
		// Guards the re-select so that a second close() sends no command.
		if (open) {
			try {
				SessionParameters.Builder sp = new SessionParameters.Builder()
						.setSelection(Select.selectGdf())
						.setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0));
				// Without a token, the re-select uses only the GDF selection and the disabled
				// privacy keyset; with a token, its authentication keyset is added and secure
				// messaging is turned off when the token says not to use it.
				if (authenticationToken != null) {
					sp.setAuthenticationKeyset(authenticationToken.getAuthenticationKeyset());
					if (!authenticationToken.useSecureMessaging()) {
						sp.disableSecureMessaging();
					}
				}
				session.reSelect(sp.build());
			} catch (SessionException e) {
				LOGGER.warn("Failed to close key session", e);
			} catch (SeosException e) {
				LOGGER.warn("Failed to close key session", e);
			} finally {
				// Runs even when the re-select throws, so a failed close is only logged and still
				// leaves the session marked closed.
				open = false;
			}
		}
	}

	@Override
	public byte[] getData(final Tag tag) throws MobileKeysException {
		return new KeySessionMethodTemplate<byte[]>(this) {
			@Override
			protected byte[] executeSessionCommand() throws MobileKeysException {
				final Command command = Commands.getSeosObject(SeosObjects.dataObject(new SeosTag(tag.number())));
				final CommandResult result = SeosKeySession.this.session.execute(command);
				CommandResultAssertion.assertSuccess(result, "getData", SeosKeySession.class);
				// A successful response with no data yields an empty array rather than null.
				return result.hasResponseData() ? ((DataObject)result.responseData()).seosData() : new byte[0];
			}
		}.execute();
	}

	@Override
	public String getHotp(final int noOfDigits) throws MobileKeysException {
		return new KeySessionMethodTemplate<String>(this) {
			@Override
			protected String executeSessionCommand() throws MobileKeysException {
				final Command command = Commands.getSeosObject(SeosObjects.SEOS_HOTP);
				final CommandResult result = SeosKeySession.this.session.execute(command);
				CommandResultAssertion.assertSuccess(result, "getHotp", SeosKeySession.class);
				// noOfDigits goes straight to SeosHotp.format, and the response is cast without
				// the hasResponseData check that getData makes.
				return ((SeosHotp)result.responseData()).format(noOfDigits);
			}
		}.execute();
	}

	@Override
	public boolean isSessionOpen() {
		return open;
	}
	
	/**
	 * Clears the open flag without the re-select that close() sends; after this, close() returns
	 * without any card command.
	 */
	protected void markClosedNoDeselect() {
		open = false;
	}

	@Override
	public void putData(final Tag tag, final byte[] data) throws MobileKeysException {
		new KeySessionMethodTemplate<Void>(this) {
			@Override
			protected Void executeSessionCommand() throws MobileKeysException {
				final Command<Void> command = Commands.putSeosObject(new DataObject(new SeosTag(tag.number()), data));
				CommandResultAssertion.assertSuccess(SeosKeySession.this.session.execute(command), "putSeosObjectCommand",
						SeosKeySession.class);
				// The command carries no response value, so success is all that is checked and
				// null is the only return.
				return null;
			}
		}.execute();
	}
}
