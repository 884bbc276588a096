/*
 * Runs a GATT exchange in which the remote device sends APDU commands as notified fragments and
 * this side answers with fragmented responses produced by the Seos session. GATT callbacks move
 * the session state in order: connected (from INITIALIZED or RECONNECTING), DISCOVERING,
 * SUBSCRIBING, and then alternating RECEIVE and TRANSMIT. Each callback checks the gatt status and
 * the expected session state and throws BleSessionException on a mismatch. Received fragments
 * collect in the receive buffer until a full APDU is present. The response is then written one
 * fragment per characteristic write, and each write callback sends the next. The timing monitor is
 * told whenever a fragment or an APDU is expected or arrives.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ProtocolV1Impl implements BleProtocol {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProtocolV1Impl.class);
	private static final int LOG_PADDING_LENGTH = 40;

	//Key: Lock Service Code. Value: Lock Service - Characteristic UUID pair
	private final Map<Integer, ScanConfiguration.UuidPair> lockServiceUuids;
	private final BleSession session;
	/**
	 * Replaced by every callback, so writes go through the service from the latest callback.
	 */
	private GattService gattService;
	/**
	 * Set during service discovery and reused for every fragment write.
	 */
	private BluetoothGattCharacteristic characteristic;
	private final ProtocolV1ReceiveBuffer receiveBuffer;
	private final ProtocolV1TransmitBuffer transmitBuffer;
	/**
	 * Limits the session to one reconnect; set when the single reconnect after an early disconnect
	 * starts.
	 */
	private boolean reconnectPerformed = false;
	/**
	 * Key into lockServiceUuids chosen in onServicesDiscovered. Both UUID lookups below depend on
	 * it having been set there.
	 */
	private Integer currentLockServiceCode = -1;
	private ProtocolV1TimingMonitor timingMonitor;
	/**
	 * Key for finding the descriptor to enable characteristic notification
	 */
	private static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID =
			UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public ProtocolV1Impl(BleSession session, ProtocolV1TransmitBuffer transmitBuffer, ProtocolV1ReceiveBuffer receiveBuffer, ProtocolV1TimingMonitor timingMonitor, ScanConfiguration scanConfiguration) {
		this.session = session;
		this.transmitBuffer = transmitBuffer;
		this.receiveBuffer = receiveBuffer;
		this.timingMonitor = timingMonitor;
		lockServiceUuids = scanConfiguration.lockServiceCodeUuids();
	}

	private UUID currentCharacteristicUuid() {
		return lockServiceUuids.get(currentLockServiceCode).getCharacteristicUuid();
	}
	private UUID currentServiceUuid() {
		return lockServiceUuids.get(currentLockServiceCode).getServiceUuid();
	}

	/**
	 * Appends two spaces at a time until the length reaches 40, so logged hex values line up.
	 * "0A1B" gets 18 pairs and ends at 40, while a 39-character string ends at 41.
	 */
	static String rightPadFragment(String fragment) {
		StringBuilder stringBuilder = new StringBuilder(fragment);
		while (stringBuilder.length() < LOG_PADDING_LENGTH) {
			stringBuilder.append("  ");
		}
		return stringBuilder.toString();
	}

	/**
	 * Opens the Seos connection only on first use, then sends the command and returns the response
	 * bytes.
	 */
	private byte[] sendSeosApdu(ApduCommand apduCommand) {
		if (!session.isSeosConnected()) {
			session.connectSeos();
		}
		return session.sendSeosData(apduCommand);
	}


	private void startCharacteristicsSubscription(GattService gattService) {
		// The state is set before the descriptor write because onDescriptorWrite accepts only
		// SUBSCRIBING.
		session.setState(BleSession.State.SUBSCRIBING);
		subscribeNotification(currentCharacteristicUuid(), gattService);
	}

	/**
	 * True if the current state equals any of the given states; an empty argument list gives
	 * false.
	 */
	private boolean stateMatchesExpected(BleSession.State... expectedState){
		boolean stateMatches = false;
		for (BleSession.State state: expectedState) {
			if (session.sessionState() == state) {
				stateMatches = true;
				break;
			}
		}
		return stateMatches;
	}

	/**
	 * Enables notifications locally, then writes ENABLE_NOTIFICATION_VALUE to the standard Client
	 * Characteristic Configuration descriptor so the remote device starts notifying. The outcome
	 * arrives in onDescriptorWrite, and a false return from writeDescriptor is only logged.
	 */
	private void subscribeNotification(UUID uuid, GattService gattService) {
		BluetoothGattCharacteristic notifyChar = gattService.getService(currentServiceUuid()).getCharacteristic(uuid);

		if (notifyChar != null) {
			LOGGER.debug("Enabling characteristic notifications for " + uuid);
			gattService.setCharacteristicNotification(notifyChar, true);

			BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
			LOGGER.debug("Writing descriptor for characteristic: " + descriptor.getCharacteristic().getUuid());
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			boolean writeDescriptorSuccess = gattService.writeDescriptor(descriptor);
			LOGGER.debug("Write success ? " + writeDescriptorSuccess);
		} else {
			throw new BleSessionException("Could not find notify characteristic " + uuid);
		}
	}

	private void verifyGattSuccess(int gattOperationStatus, String gattOperationName) {
		// A GATT status of 0 means success; any other status throws.
		if (gattOperationStatus != 0) {
			throw new BleSessionException("Callback for " + gattOperationName +" reported with gatt failure status: " + gattOperationStatus + ", closing session!");
		}
	}

	private void verifySessionState(String gattOperationName, BleSession.State... expectedSessionStates) {
		if (!stateMatchesExpected(expectedSessionStates)) {
			throw new BleSessionException(gattOperationName + " callback received in unexpected session state: " + session.sessionState() + ", ignoring!", false);
		}
	}

	@Override
	public void close() {
		// Closing the protocol only closes its timing monitor.
		timingMonitor.close();
	}

	@Override
	public void onCharacteristicChanged(GattService gattService, byte[] value, UUID characteristicUuid) {
		// Notifications arriving outside RECEIVE or TRANSMIT throw before any field or buffer is
		// touched.
		verifySessionState("characteristic changed", BleSession.State.RECEIVE, BleSession.State.TRANSMIT);
		this.gattService = gattService;

		if (currentCharacteristicUuid().equals(characteristicUuid)) {
			session.logEvent("Characteristic notify, value: " + rightPadFragment(HexUtils.toHex(value)));
			final ProtocolV1Fragment fragment = ProtocolV1Fragment.parseFragment(value);
			// This is an EXTENSION fragment with counter 1; its first body byte is passed on to
			// disconnect along with CLOSE_REQUESTED_BY_READER.
			if (fragment.isEndOfTransaction()) {
				//The reader can notify with an end of transaction fragment
				//to close the session
				LOGGER.debug("End of transaction received, body: {}", HexUtils.toHex(fragment.body()));
				timingMonitor.cancelApduTimer();
				session.disconnect(gattService.getBluetoothGatt(), BleSession.State.CLOSE_REQUESTED_BY_READER, fragment.body()[0]);
			} else {
				timingMonitor.fragmentReceived();
				receiveBuffer.fragmentReceived(fragment);
				// Once the APDU is complete, the state becomes TRANSMIT, Seos processes the
				// command and the first response fragment is written. The remaining fragments
				// follow from onCharacteristicWrite.
				if (receiveBuffer.isFullApduReceived()) {
					session.setState(BleSession.State.TRANSMIT);
					byte[] responseData = sendSeosApdu(ApduCommand.parse(receiveBuffer.processApduAndResetBuffer()));
					transmitBuffer.prepareNextApdu(responseData);
					writeToCharacteristic(transmitBuffer.nextFragment());
				} else {
					// Passes the number of fragments received so far to the timing monitor.
					timingMonitor.expectFragment(this, receiveBuffer.fragmentCount(), gattService.getBluetoothGatt());
					LOGGER.debug("APDU not complete, waiting for more fragments");
				}
			}
		} else {
			LOGGER.warn("Unexpected characteristic changed " + characteristicUuid + ", value: " + HexUtils.toHex(value) + ", ignoring!");
		}
	}

	@Override
	public void onCharacteristicWrite(GattService gattService, byte[] value, UUID characteristicUuid, int gattOperationStatus) {
		// The status is checked before the state, so a failed write is reported as a gatt failure.
		verifyGattSuccess(gattOperationStatus, "characteristic write");
		verifySessionState("characteristic write", BleSession.State.TRANSMIT, BleSession.State.RECEIVE);
		this.gattService = gattService;

		LOGGER.debug("on characteristic write, status: " + gattOperationStatus + ", value: " + HexUtils.toHex(value));

		if (currentCharacteristicUuid().equals(characteristicUuid)) {

			// After the last fragment, the state returns to RECEIVE and the monitor waits for the
			// next APDU; otherwise the next fragment is written.
			if (transmitBuffer.allFragmentsSent()) {
				LOGGER.debug("All chunks sent to lock, waiting for a response");
				session.setState(BleSession.State.RECEIVE);
				timingMonitor.expectApdu(this, gattService.getBluetoothGatt());
			} else {
				writeToCharacteristic(transmitBuffer.nextFragment());
			}
		} else {
			LOGGER.warn("Unexpected write to characteristic: " + characteristicUuid);
		}
	}


	@Override
	public void onConnectionStateChange(GattService gattService, int gattOperationStatus, int newState) {
		this.gattService = gattService;
		// The status is checked only for non-disconnected states, so a disconnect with a non-zero
		// status still reaches the disconnect branches.
		if (newState != BluetoothProfile.STATE_DISCONNECTED) {
			verifyGattSuccess(gattOperationStatus, "connection state changed");
		}

		if (newState == BluetoothProfile.STATE_CONNECTED) { //Connected
			verifySessionState("connection state changed", BleSession.State.INITIALIZED, BleSession.State.RECONNECTING);
			session.logEvent("Connected to device: " + gattService.getDeviceAddress());

			// A false result means discovery could not start; a successful start reports back
			// through onServicesDiscovered.
			if (!gattService.discoverServices()) {
				// Failing to start service discovery ends the session
				throw new BleSessionException("Start discover services failed", true);
			}
			session.setState(BleSession.State.DISCOVERING);
			session.logEvent("Discovering services");

		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			LOGGER.debug("BLE connection state changed to DISCONNECTED");
			// These states mean the session was already ending, so the disconnect just closes it.
			if (stateMatchesExpected(BleSession.State.DISCONNECTED, BleSession.State.ERROR, BleSession.State.ERROR_INVALID_SERVICE, BleSession.State.CLOSE_REQUESTED_BY_READER)) {
				//Expected disconnected state
				session.close(gattService, false);
			} else if (reconnectPerformed || session.isSeosConnected()) {
				// Only one reconnect is ever tried, and only before Seos has started, so any other
				// unexpected disconnect fails the session.
				throw new BleSessionException("Unexpected disconnect during BLE session, session state: " + session.sessionState());
			} else if (!session.isSeosConnected()) {
				//Reconnect once, if Seos connection hasn't been established
				LOGGER.warn("Unexpected disconnect before Seos communication started, reconnecting...");
				// RECONNECTING lets the next STATE_CONNECTED callback pass its state check.
				session.setState(BleSession.State.RECONNECTING);
				reconnectPerformed = true;
				gattService.connect();
			}
		} else {
			// Any other connection state is only logged.
			LOGGER.warn("Unknown GATT connection state: " + newState);
		}
	}

	@Override
	public void onDescriptorWrite(GattService gattService, UUID characteristicUuid, int gattOperationStatus) {
		verifyGattSuccess(gattOperationStatus, "descriptor write");
		verifySessionState("descriptor write", BleSession.State.SUBSCRIBING);
		this.gattService = gattService;

		session.logEvent("Subscribed to characteristic " + characteristicUuid);

		// A matching subscription moves the session to RECEIVE, the state in which notifications
		// are accepted.
		if (currentCharacteristicUuid().equals(characteristicUuid)) {
			session.setState(BleSession.State.RECEIVE);
		}
	}

	@Override
	public void onServicesDiscovered(GattService gattService, int gattOperationStatus) {
		verifyGattSuccess(gattOperationStatus, "services discovered");
		verifySessionState("services discovered", BleSession.State.DISCOVERING);
		this.gattService = gattService;
		session.logEvent("Services discovered for device " + gattService.getDeviceAddress());

		BluetoothGattService service = null;

		//Iterate over expected services, see if any of them appear in the just discovered GATT Service
		for (Map.Entry<Integer, ScanConfiguration.UuidPair> entry : lockServiceUuids.entrySet()) {
			service = gattService.getService(entry.getValue().getServiceUuid());
			if (service != null) {
				currentLockServiceCode = entry.getKey();
				break;
			}
		}

		if (service == null) {
			throw new BleSessionException("Could not find expected service", true, null, true);
		}
		characteristic = service.getCharacteristic(currentCharacteristicUuid());
		if (characteristic == null) {
			throw new BleSessionException("Could not find characteristic", true, null, true);
		}

		// Fragments are written without response, and onCharacteristicWrite still drives sending
		// each next fragment.
		characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		startCharacteristicsSubscription(gattService);
	}

	/**
	 * Ends the session in the ERROR state, passing the byte 0xFF to disconnect.
	 */
	public void timerExpired(BluetoothGatt bluetoothGatt) {
		session.disconnect(bluetoothGatt, BleSession.State.ERROR, (byte) 0xFF);
	}

	/**
	 * Needs the characteristic and gattService set by earlier callbacks. A false return from
	 * writeCharacteristic throws, ending the exchange.
	 */
	void writeToCharacteristic(ProtocolV1Fragment protocolV1Fragment) {
		characteristic.setValue(protocolV1Fragment.toBytes());
		final boolean writeSuccess = gattService.writeCharacteristic(characteristic);
		if (writeSuccess) {
			session.logEvent("Characteristic write,  value: " + rightPadFragment(HexUtils.toHex(protocolV1Fragment.toBytes())));
		} else {
			throw new BleSessionException("Failed to write to characteristic, fragment: " + protocolV1Fragment, true);
		}
	}
}
