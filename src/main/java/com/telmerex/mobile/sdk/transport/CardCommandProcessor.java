/*
 * Decodes length-prefixed command frames from a transport session and dispatches them by
 * instruction byte to per-command handlers. The handler's reply goes back out through
 * DualModeTransport. handleCommand marks the channel's session pending, runs processApdu and
 * delivers the reply. handleCompletion then clears the pending flag and, for an active session,
 * removes the transport service. A rejected frame ends as an ApduException: its payload becomes
 * the reply, and its first status byte resets the session state.
 */
package com.telmerex.mobile.sdk.transport;

import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.api.plugin.types.AddressingMode;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.AuthenticateHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.ChallengeHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.CryptoHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.ExternalAuthHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.FileSelectHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.KeyHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.KeyUpdateHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.ProtocolInfoHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.ReadFileHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.ReadHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.ResetHandler;
import com.telmerex.mobile.sdk.internal.transport.bridge.apdu.WriteHandler;
import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.command.json.SessionState;

import java.util.UUID;

public class CardCommandProcessor
{
	/**
	 * processApdu itself only ever sets file_selected or ready, and only after a rejected command.
	 */
	public enum CardState
	{
		eLC_State_ready,
		eLC_State_file_selected,
		eLC_State_challenged,
		eLC_State_file_rw_authenticated,
		eLC_State_file_ro_authenticated,
		eLC_State_file_wo_authenticated
	};

	public enum KeyType
	{
		eLC_KeyType_Unknown,
		eLC_KeyType_RW,
		eLC_KeyType_RO,
		eLC_KeyType_WO
	};

	private final PluginCallback listener;
	private final DualModeTransport service;
	private final CardStore keyStore;
	private final SessionState sessions;

	public CardCommandProcessor(DualModeTransport dualModeTransport,
			CardStore keyStore, PluginCallback listener, SessionState sessions)
	{
		this.service = dualModeTransport;
		this.keyStore = keyStore;
		this.listener = listener;
		this.sessions = sessions;
	}

	public void reset()
	{
	}

	/**
	 * Answers from the channel session's readiness alone; the session id, addressing mode and UUID
	 * are not consulted.
	 */
	boolean canProceed(long sessionId, AddressingMode addressingMode,
			ChannelConfig channel, UUID uuid)
	{
		CardSession session = sessions.getChannel(channel);
		return session.isReady();
	}

	void handleCommand(long sessionId, AddressingMode addressingMode,
			ChannelConfig channel, UUID uuid, byte[] data)
	{
		// Stores the sender's identity on the channel session before any handler runs, and marks
		// it pending until handleCompletion clears it.
		CardSession session = sessions.getChannel(channel);
		session.setUuid(uuid);
		session.setId(sessionId);
		session.setAddressingMode(addressingMode);
		session.setPending(true);

		byte[] response = processApdu(session, data);

		session.setCompleted(true);
		// deliverData may call handleCompletion straight back when the channel is not ready or the
		// BLE write fails. In those cases completion happens before this method returns.
		service.deliverData(channel, sessionId, addressingMode, uuid, response);
	}

	void handleCompletion(long sessionId, AddressingMode mode,
			ChannelConfig channel, UUID uuid, byte[] data)
	{
		CardSession session = sessions.getChannel(channel);
		session.setPending(false);

		// The service is released only for an active session. The session stays active if
		// removeService reports false.
		if (session.isActive())
		{
			boolean status = service.removeService(sessionId, mode, channel);

			if (status)
				session.setActive(false);
		}
	}

	private byte[] processApdu(CardSession session, byte[] data)
	{
		byte CLA_INSTR = 0;
		byte[] response;

		try
		{
			// All three format checks throw an exception with an empty payload. A malformed frame
			// therefore gets an empty reply and puts the session back to ready.
			if (data == null)
				throw new ApduException((byte) 0x01);

			if (data.length < 2)
				throw new ApduException((byte) 0x01);

			// The first byte counts the bytes after it. {0x02, 0x05, 0x00} passes because 2 + 1 =
			// 3, while {0x03, 0x05, 0x00} is rejected.
			if ((data[0] & 0xFF) + 1 != data.length)
				throw new ApduException((byte) 0x01);

			CLA_INSTR = (byte) (data[1] & 0xFF);

			switch (CLA_INSTR)
			{
				case (byte) 0x01:
					// A challenge command clears the session before its handler runs.
					session.reset();

					response = ChallengeHandler.process(session, sessions, listener, data);
					break;

				case (byte) 0x02:
					response = ReadFileHandler.process(session, sessions, keyStore, data);
					break;

				case (byte) 0x03:
					response = WriteHandler.process(session, sessions, keyStore, listener, data);
					break;

				case (byte) 0x04:
					response = KeyHandler.process(session, sessions, keyStore, listener, data);
					break;

				case (byte) 0x05:
					response = ProtocolInfoHandler.process(session, listener, data);
					break;

				case (byte) 0x06:
					response = ExternalAuthHandler.process(session, sessions, keyStore, data);
					break;

				case (byte) 0x07:
					response = CryptoHandler.process(session, sessions, keyStore, listener, data);
					break;

				case (byte) 0x08:
					response = ResetHandler.process(session, sessions, keyStore, listener, data);
					break;

				case (byte) 0x09:
					response = KeyUpdateHandler.process(session, listener, data);
					break;

				case (byte) 0x0A:
					response = ReadHandler.process(session, sessions, keyStore, data);
					break;

				case (byte) 0xF0:
					response = AuthenticateHandler.process(session, keyStore, data);
					break;

				case (byte) 0xF1:
					response = FileSelectHandler.process(session, data);
					break;

				// Unknown instruction bytes get a reply rather than an exception, so the session
				// state is left as it was.
				default:
					response = errorResponse(data);
					break;
			}
		}
		catch (ApduException ex)
		{
			// Status byte 0xF1 keeps the session at file selection. Every other value, including
			// the default 0xFF, drops it back to ready.
			if (ex.getSw1() == (byte) 0xF1)
				session.setState(CardState.eLC_State_file_selected);
			else
				session.setState(CardState.eLC_State_ready);

			response = ex.getData();
		}

		return response;
	}

	private byte[] errorResponse(byte[] data)
	{
		// The reply uses the same framing as a request: length byte 2, then the echoed instruction
		// byte and 0x05. For example, instruction 0x0B gives {0x02, 0x0B, 0x05}.
		return new byte[]
		{ 0x02, data[1], 0x05 };
	}
}
