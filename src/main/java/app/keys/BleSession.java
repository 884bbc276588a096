/*
 * Drives one BLE opening attempt against a reader as a state machine run on a work thread. GATT
 * callbacks are wrapped in QueuedEvent objects and posted to the work thread, which forwards them
 * to the ReaderConnection. The connection reports progress back through onConnected,
 * onServicesDiscovered, onSubscribing, onRead, onWrite and the end-of-transaction or disconnect
 * callbacks; each restarts the idle timer and advances the state, and reads are answered by the
 * Seos session. Every outcome funnels into finish. It tears down the link and then either
 * reconnects after a Bluetooth communication failure or closes the session and reports the result
 * to the callback; later finish calls only tear down.
 */
package app.keys;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.text.TextUtils;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionParams;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.concurrency.Pulse;
import com.assaabloy.mobilekeys.api.concurrency.PulseCallback;
import com.assaabloy.mobilekeys.api.concurrency.WorkThread;

import java.util.UUID;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleSession
implements PulseCallback<Object>, SessionStateListener, TransactionListener, GattClient.GattConnectionListener {

	private static final Logger log = LoggerFactory.getLogger(BleSession.class);

	private final Pulse pulse;
	private final ReaderConnection connection;
	private final SessionCallback callback;
	private final CommandChannel commandChannel;
	private final SessionTracker tracker;
	private final WorkThread workThread;
	private final int connectionTimeout;
	private final int disconnectionTimeout;
	private final int idleTimeout;

	private SeosSession seosSession;
	private SessionState state = SessionState.CLOSED;
	/**
	 * Counts the connect attempts still allowed. connect decrements it before connecting, so
	 * starting at 3 gives the first attempt plus two retries.
	 */
	private int attemptsLeft = 3;

	public BleSession(
			SessionCallback callback,
			ReaderConnection connection,
			SeosSession seosSession,
			Reader reader,
			SessionTracker tracker,
			WorkThread workThread,
			ScanConfiguration configuration) {

		this.callback = callback;
		this.workThread = workThread;
		this.connection = connection;
		this.seosSession = seosSession;

		ReaderConnectionParams params = configuration.getReaderConnectionParams();

		connectionTimeout = params.getConnectionTimeout();
		idleTimeout = params.getIdleTimeout();
		disconnectionTimeout = params.getDisconnectionTimeout();

		commandChannel = new CommandChannelFactory(workThread, configuration)
				.create(reader.protocolVersion(), this);

		this.tracker = tracker;
		// One timer is shared by every phase and rescheduled with the connection, idle or
		// disconnection timeout as the session moves on. Its expiry arrives in onPulsation, since
		// this class is its callback.
		this.pulse = new Pulse<>(workThread, this, connectionTimeout, true);
		log.debug("BLE session initialized");
	}

	@Override
	public boolean connect() {
		log.trace("Scheduling conncection, attempt remaining {}",
				attemptsLeft);
		// The count is recorded before the decrement, so the tracker sees 3, 2 and 1 for the first
		// attempt and its two retries.
		tracker.recordAttempt(attemptsLeft);
		attemptsLeft--;
		state = SessionState.CONNECTING;
		// The connection timeout covers the connect phase; each later progress callback switches
		// the timer to the idle timeout.
		pulse.schedule(connectionTimeout);
		return connection.connect(this);
	}

	@Override
	public void abortOnTimeout() {
		// finish runs first so that a still-open session reports TIMED_OUT. If the session is
		// already CLOSED, finish only disconnects and resets the channel and Seos session, and the
		// steps below then stop the timer and close the link outright.
		finish(new OpeningResult(OpeningStatus.TIMED_OUT));
		pulse.cancel();
		connection.close();
		commandChannel.shutdown();
	}

	@Override
	public boolean isOpen() {
		return state != SessionState.CLOSED;
	}

	@Override
	public void onPulsation(Object tag) {
		log.debug("OnPulstation state: {}", state);
		tracker.recordTimeout(state, SessionTracker.Event.READER_BLE);
		// A final state means no further progress is expected, so the session is torn down
		// outright. Otherwise the expiry is handled like a reader timeout with no cause, which
		// reports TIMED_OUT.
		if (state.isFinal()) {
			abortOnTimeout();
		}
		else {
			onTimeout(null);
		}
	}

	@Override
	public void onConnected() {
		// ensureOpen rejects callbacks that arrive after the session closed, throwing
		// MobileKeysException undeclared through SneakyThrows. Each progress callback then pushes
		// the idle deadline out before moving the state on.
		ensureOpen();
		pulse.schedule(idleTimeout);
		log.trace("onConnected current state: {}", state);
		state = SessionState.CONNECTED;
	}

	@Override
	public void onServicesDiscovered() {
		ensureOpen();
		pulse.schedule(idleTimeout);
		log.trace("onServicesDiscovered current state: {}", state);
		state = SessionState.DISCOVERED;
	}

	@Override
	public void onSubscribing() {
		ensureOpen();
		pulse.schedule(idleTimeout);
		log.trace("onSubscribing current state: {}", state);
		state = SessionState.SUBSCRIBING;
	}

	@Override
	public byte[] onRead(byte[] data)
			throws ApduException {
		ensureOpen();
		pulse.schedule(idleTimeout);
		log.trace("onRead current state: {}", state);
		state = SessionState.TRANSMIT;
		// The Seos session is opened lazily on the first read and reused for later reads. finish
		// closes it, so after a retry it is reopened on the next read.
		openSeosSession();
		return seosSession.transceive(data).getData();
	}

	@Override
	public void onWrite() {
		ensureOpen();
		pulse.schedule(idleTimeout);
		log.trace("onWrite current state: {}", state);
		state = SessionState.RECEIVE;
	}

	@Override
	public void onDisconnected() {
		ensureOpen();
		log.trace("onDisconnected current state: {}", state);
		state = SessionState.DISCONNECTED;
		// An unexpected disconnect counts as a communication failure, which finish retries while
		// attempts remain.
		finish(new OpeningResult(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED));
	}

	@Override
	public void onEndOfTransaction(ReaderResultCode resultCode) {
		ensureOpen();
		log.trace("onEndOfTransaction current state: {}", state);
		tracker.recordEndOfTransaction(state, resultCode);
		// A null result code becomes a communication failure and so may trigger a reconnect; a
		// status supplied by the reader is reported as it is.
		finish(toOpeningResult(resultCode));
	}

	@Override
	public void onTimeout(String cause) {
		log.trace("onTimeout current state: {}", state);
		state = SessionState.TIMEOUT;

		// Only the two named causes, compared case-insensitively, add a tracker event. A null
		// cause from onPulsation adds nothing here, because onPulsation has already recorded a BLE
		// timeout.
		if (!TextUtils.isEmpty(cause)) {
			if (cause.equalsIgnoreCase("APDU timer")) {
				tracker.recordTimeout(state, SessionTracker.Event.READER_APDU);
			} else if (cause.equalsIgnoreCase("Fragment timer")) {
				tracker.recordTimeout(state, SessionTracker.Event.READER_FRAGMENT);
			}
		}
		finish(new OpeningResult(OpeningStatus.TIMED_OUT));
	}

	@Override
	public void onConnectionStateChange(
			final GattClient connection,
			final int status,
			final int newStatus) {
		// GATT callbacks are only queued here. The closed-state check, the idle-timer restart and
		// the forwarding to the connection all happen on the work thread in QueuedEvent.run.
		workThread.post(new QueuedEvent("onConnectionStateChange", System.currentTimeMillis()) {

			@Override
			public void process() throws ApduException {
				BleSession.this.connection.onConnectionStateChange(status, newStatus);
			}
		});
	}

	@Override
	public void onGattServicesDiscovered(
			final GattClient connection,
			final int status) {
		workThread.post(new QueuedEvent("onServicesDiscovered", System.currentTimeMillis()) {

			@Override
			public void process() throws ApduException {
				BleSession.this.connection.onServicesDiscovered(status);
			}
		});
	}

	@Override
	public void onCharacteristicWrite(
			final GattClient connection,
			final BluetoothGattCharacteristic characteristic,
			final int status) {
		workThread.post(new QueuedEvent("onCharacteristicWrite", System.currentTimeMillis()) {

			@Override
			public void process() throws ApduException {
				BleSession.this.connection.onCharacteristicWrite(characteristic, status);
			}
		});
	}

	@Override
	public void onMtuChanged(
			final GattClient connection,
			final int mtu,
			final int status) {
		workThread.post(new QueuedEvent("onMtuChanged", System.currentTimeMillis()) {

			@Override
			public void process() throws ApduException {
				BleSession.this.connection.onMtuChanged(mtu, status);
			}
		});
	}

	@Override
	public void onCharacteristicChanged(
			final GattClient connection,
			final BluetoothGattCharacteristic characteristic) {

		// Copy value and UUID now, the characteristic may change before the event is processed
		final byte[] value = characteristic.getValue();
		final UUID uuid = characteristic.getUuid();

		workThread.post(new QueuedEvent("onCharacteristicChanged", System.currentTimeMillis()) {

			@Override
			public void process() throws ApduException {
				BleSession.this.connection.onCharacteristicChanged(value, uuid);
			}
		});
	}

	@Override
	public void onDescriptorWrite(
			final GattClient connection,
			final BluetoothGattDescriptor descriptor,
			final int status) {
		workThread.post(new QueuedEvent("onDescriptorWrite", System.currentTimeMillis()) {

			@Override
			public void process() throws ApduException {
				BleSession.this.connection.onDescriptorWrite(descriptor, status);
			}
		});
	}

	private void openSeosSession()
			throws ApduException {
		if (!seosSession.isOpen()) {
			seosSession.open();
			log.debug("Seos session opened by BLE session");
		}
		else {
			log.debug("Seos session already opened");
		}
	}

	private boolean shouldRetry(OpeningStatus status) {
		return attemptsLeft > 0 && status == OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED;
	}

	/**
	 * The link, channel and Seos session are torn down on every call, even when the session is
	 * already CLOSED. Only an open session schedules the disconnection timeout, may retry, and
	 * reports a result.
	 */
	private void finish(OpeningResult result) {
		connection.disconnect();
		commandChannel.reset();
		seosSession.close();
		if (state != SessionState.CLOSED) {
			OpeningStatus openingStatus = result.getOpeningStatus();
			pulse.schedule(disconnectionTimeout);

			// Communication failures are retried while attempts remain
			try {
				// Example: attemptsLeft is 2 after the first connect and the status is
				// BLUETOOTH_COMMUNICATION_FAILED, so connect sets CONNECTING and finish returns.
				// With attemptsLeft 0, or any other status, the session closes instead. If the
				// reconnect throws, the failure is logged and the original result is reported.
				if (this.shouldRetry(openingStatus)) {
					log.info("Doing a retry");
					connect();
					return;
				}
			} catch (RuntimeException exception) {
				log.debug("Failed doing a reconnect", exception);
			}
			// The state becomes CLOSED before the callback runs. Callbacks that arrive afterwards
			// are then rejected by ensureOpen, and further finish calls do not report again.
			state = SessionState.CLOSED;
			tracker.recordResult(result.getOpeningStatus());
			callback.onSessionFinished(result, tracker);
			seosSession.release();
		}
	}

	@SneakyThrows
	private void ensureOpen() {
		if (state == SessionState.CLOSED) {
			throw new MobileKeysException(MobileKeysErrorCode.INTERNAL_ERROR);
		}
	}

	@Override
	public String toString() {
		return "Ble Session with state: " + state;
	}

	private static OpeningResult toOpeningResult(ReaderResultCode resultCode) {
		OpeningResult result;
		if (resultCode != null) {
			log.trace("Reader result code: {}", resultCode);
			result = new OpeningResult(resultCode.getOpeningStatus(), resultCode.getPayload());
		}
		else {
			log.debug("Unclassified failure");
			result = new OpeningResult(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
		}
		return result;
	}

	/**
	 * Carries a GATT callback onto the work thread together with the time it was queued, which the
	 * timing logs use.
	 */
	private abstract class QueuedEvent
	implements Runnable {

		private final String name;
		private final long queuedAt;

		public QueuedEvent(String name, long queuedAt) {
			this.name = name;
			this.queuedAt = queuedAt;
		}

		public abstract void process()
				throws ApduException;

		@Override
		public void run() {
			// Events that arrive after the session closed are dropped, and they trigger a full
			// teardown that also cancels the timer.
			if (state == SessionState.CLOSED) {
				log.trace("State is closed ignore event {}", name);
				abortOnTimeout();
				return;
			}
			try {
				long start = System.currentTimeMillis();
				log.trace("{}: Time in queue: {} ms", name, start - queuedAt);
				pulse.schedule(idleTimeout);
				process();
				log.trace("{}: Processing time: {} ms", name, System.currentTimeMillis() - start);
			} catch (BleCommandException exception) {
				log.info("{}: BLE session failed: " + exception.getMessage() + ", disconnecting!",
						name);
				finish(new OpeningResult(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED));
			}
			catch (MobileKeysException exception) {
				log.trace("Failed to process command {}", exception);
				// API_IS_BUSY maps to BUSY. Any other error code, including the INTERNAL_ERROR
				// thrown by ensureOpen, maps to READER_FAILURE.
				OpeningStatus status = ((exception.getErrorCode() ==
						MobileKeysErrorCode.API_IS_BUSY) ? OpeningStatus.BUSY : OpeningStatus.READER_FAILURE);
				finish(new OpeningResult(status));
			}
			catch (RuntimeException exception) {
				log.trace("Failed to process command {}", exception);
				finish(new OpeningResult(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED));
			}
		}
	}
}
