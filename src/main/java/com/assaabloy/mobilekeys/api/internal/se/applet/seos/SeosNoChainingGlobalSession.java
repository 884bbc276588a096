/*
 * Lists the mobile keys on the card one at a time. It first asks for the list of application data
 * files. For each returned OID it selects that file with privacy disabled, reads its metadata
 * object, then selects the global data file again before moving on. The Seos session comes from
 * the parent through session(), and every command result must pass CommandResultAssertion,
 * otherwise the whole listing fails and no partial list is returned.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.CommandResultAssertion;
import com.assaabloy.mobilekeys.api.session.AuthenticationToken;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosNoChainingGlobalSession extends SeosGlobalSession {

	private static final Logger LOGGER = LoggerFactory.getLogger(SeosNoChainingGlobalSession.class);

	public SeosNoChainingGlobalSession(SeosApplet applet, Session session, AuthenticationToken authenticationToken, String aid) {
		super(applet, session, authenticationToken, aid);
	}

	@Override
	public List<MobileKey> listMobileKeys() throws MobileKeysException {
		try {
			LOGGER.debug("SeosNoChainingApiSession listMobileKeys");
			final Command<Map<Oid, Metadata>> listAdfCommand = Commands.listAdf(true, false);
			final CommandResult listAdfCommandResult = session().execute(listAdfCommand);
			CommandResultAssertion.assertSuccess(listAdfCommandResult, "listMobileKeysNoChaining listAdf",
					SeosNoChainingGlobalSession.class);
			List<MobileKey> accessList = new LinkedList<>();
			// Keys are visited in the iteration order of the returned map's key set, and an empty
			// map gives an empty list.
			for (Oid oid : (Set<Oid>) ((Map) listAdfCommandResult.responseData()).keySet()) {
				Command<SelectionResult> command = SelectionCommands.selectAdfWithPrivacy(new DisabledPrivacyKeyset(KeyNumber.KEY_0), oid);
				CommandResult commandResult = session().execute(command);
				CommandResultAssertion.assertSuccess(commandResult, "listMobileKeysNoChaining selectAdfWithPrivacy",
						SeosNoChainingGlobalSession.class);
				Command metadataCommand = Commands.getSeosObject(SeosObjects.METADATA);
				CommandResult metadataCommandResult = session().execute(metadataCommand);
				CommandResultAssertion.assertSuccess(metadataCommandResult, "listMobileKeysNoChaining getSeosObjectCommand",
						SeosNoChainingGlobalSession.class);
				// The metadata read must follow the ADF select, because MobileKey pairs the OID
				// with whatever METADATA object the currently selected file returns.
				accessList.add(new MobileKey(oid, (Metadata) metadataCommandResult.responseData()));

				// Puts selection back on the global data file before the next OID is selected and
				// before the method returns.
				command = SelectionCommands.selectGdfWithPrivacy(new DisabledPrivacyKeyset(KeyNumber.KEY_0));
				commandResult = session().execute(command);
				CommandResultAssertion.assertSuccess(commandResult, "listMobileKeysNoChaining selectGdfWithPrivacy",
						SeosNoChainingGlobalSession.class);
			}
			return accessList;
		} catch (MobileKeysException mke) {
			throw mke;
		} catch (SeosException se) {
			throw new MobileKeysException(MobileKeysErrorCode.SECURE_ELEMENT_ERROR, se);
		} catch (Exception e) {
			throw new MobileKeysException(MobileKeysErrorCode.UNKNOWN_ERROR, e);
		}
	}
}
