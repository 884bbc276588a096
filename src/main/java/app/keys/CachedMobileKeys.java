/*
 * Wraps a MobileKeys delegate and caches three of its answers: the key list, the endpoint info and
 * the setup-complete flag. Every other call is forwarded unchanged. A secure element change
 * triggers a refresh: the updating flag makes the cached getters bypass the cache, the fresh
 * values are compared with the old ones, and listeners are told through the executor which of them
 * changed. Cache fields are guarded by this object's monitor, while the listener set uses its own
 * lock. A change of the stored last sync time is copied into the cached endpoint info.
 */
package app.keys;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedMobileKeys
    implements SharedPreferences.OnSharedPreferenceChangeListener,
               MobileKeys,
               SecureElementListener,
               SecureElementSource {

  private static final Logger LOG = LoggerFactory.getLogger(CachedMobileKeys.class);
  private final MobileKeys delegate;
  private final Set<MobileKeysListener> listeners = new HashSet<MobileKeysListener>();
  private final SecureElementSource secureElementSource;
  private final EndpointSyncStore keyStore;
  private final Executor executor;

  /**
   * Null means not yet fetched. The first getter call fills it from the delegate, and later calls
   * reuse it until a secure element change refreshes it.
   */
  private List<MobileKey> cachedKeys;
  private Boolean cachedSetupComplete;
  private EndpointInfo cachedEndpointInfo;
  /**
   * True only while onSecureElementChange runs. While it is set, every cached getter asks the
   * delegate again, which is how the change checks get fresh values. A nested
   * onSecureElementChange call on the same thread during a refresh does nothing.
   */
  private boolean updating;

  public CachedMobileKeys(
      MobileKeys delegate,
      SecureElementSource secureElementSource,
      EndpointSyncStore keyStore,
      Executor executor) {
    this.delegate = delegate;
    this.secureElementSource = secureElementSource;
    this.keyStore = keyStore;
    this.executor = executor;
  }

  @Override
  public synchronized List<MobileKey> listMobileKeys() throws MobileKeysException {

    // If the delegate throws, the exception propagates and the previously cached value stays in
    // place, because the assignment never happens.
    if (cachedKeys == null || updating) {
      cachedKeys = delegate.listMobileKeys();
    }

    return cachedKeys;
  }

  @Override
  public synchronized EndpointInfo getEndpointInfo() throws MobileKeysException {

    if (cachedEndpointInfo == null || updating) {
      cachedEndpointInfo = delegate.getEndpointInfo();
    }

    return cachedEndpointInfo;
  }

  @Override
  public String generateOtp(MobileKey mobileKey) throws MobileKeysException {
    return delegate.generateOtp(mobileKey);
  }

  @Override
  public long getOtpCounter(MobileKey mobileKey) throws MobileKeysException {
    return delegate.getOtpCounter(mobileKey);
  }

  @Override
  public void activateKey(MobileKey mobileKey) throws MobileKeysException {
    delegate.activateKey(mobileKey);
  }

  @Override
  public void deactivateKey(MobileKey mobileKey) throws MobileKeysException {
    delegate.deactivateKey(mobileKey);
  }

  @Override
  public void addListener(MobileKeysListener o) {

    synchronized (listeners) {
      listeners.add(o);
    }
  }

  @Override
  public void removeListener(MobileKeysListener o) {

    synchronized (listeners) {
      listeners.remove(o);
    }
  }

  @Override
  public void applicationStartup(MobileKeysCallback callback, ApplicationProperty... props) {
    delegate.applicationStartup(callback, props);
  }

  @Override
  public void endpointUpdate(MobileKeysCallback callback) {
    delegate.endpointUpdate(callback);
  }

  @Override
  public void endpointSetup(MobileKeysCallback callback, String s, ApplicationProperty... props) {
    delegate.endpointSetup(callback, s, props);
  }

  @Override
  public synchronized boolean isEndpointSetupComplete() throws MobileKeysException {

    if (cachedSetupComplete == null || updating) {
      cachedSetupComplete = delegate.isEndpointSetupComplete();
    }

    return cachedSetupComplete;
  }

  @Override
  public Session openSeosAccessApiSession(SessionParameters sessionParameters)
      throws MobileKeysException {
    return delegate.openSeosAccessApiSession(sessionParameters);
  }

  @Override
  public ReaderSession openReaderSession() throws MobileKeysException {
    return delegate.openReaderSession();
  }

  @Override
  public void scheduleReadback() {
    delegate.scheduleReadback();
  }

  @Override
  public synchronized void onSecureElementChange() {

    // Bit 1: endpoint changed, bit 2: mobile keys changed
    int changes = 0;

    if (!updating) {
      try {
        updating = true;

        // The endpoint is checked first, so if it throws, the key check is skipped and nothing is
        // reported. If the key check throws after the endpoint changed, the finally block still
        // reports 1.
        if (hasEndpointChanged()) {
          changes |= 1;
        }

        if (hasMobileKeysChanged()) {
          changes |= 2;
        }
      } catch (Exception e) {
        LOG.debug("Unable to update cache", e);
      } finally {
        // Reset in finally so that a failed refresh does not leave every getter bypassing the
        // cache.
        updating = false;

        if (changes != 0) {
          notifyListeners(changes);
        }
      }
    }
  }

  private boolean hasMobileKeysChanged() throws MobileKeysException {

    List<MobileKey> emptyKeys = Collections.emptyList();
    final List<MobileKey> lastKeys = cachedKeys;
    cachedKeys = null; // Force the delegate
    // Keys count as changed only once setup is complete. Before that, listMobileKeys is not called
    // and cachedKeys stays null, so the next listMobileKeys call fetches the list from the
    // delegate.
    return isEndpointSetupComplete() && !listMobileKeys().equals(lastKeys);
  }

  private boolean hasEndpointChanged() throws MobileKeysException {

    EndpointInfo previousInfo = cachedEndpointInfo;
    cachedEndpointInfo = null; // Force the delegate to be asked for info
    EndpointInfo endpointInfo = getEndpointInfo();

    // A null answer from the delegate never counts as a change. The first non-null info after a
    // null cache does count, since equals(null) is false.
    return endpointInfo != null && !endpointInfo.equals(previousInfo);
  }

  @Override
  public SecureElementStatus getSecureElementStatus() {
    return secureElementSource.getSecureElementStatus();
  }

  // Refresh the cached endpoint info when lastSyncTime changes in the shared preferences
  @Override
  public synchronized void onSharedPreferenceChanged(SharedPreferences sp, String key) {
    if ("lastSyncTime".equals(key)) {
      // Only touches info that is already cached and whose endpoint id is not "0". Nothing is
      // fetched from the delegate here and listeners are not notified.
      if (cachedEndpointInfo != null && !"0".equals(cachedEndpointInfo.getEndpointId())) {
        cachedEndpointInfo.b042CЬ042C042C042CЬ(
            keyStore.getLastSyncTime(cachedEndpointInfo.getEndpointId()));
      }
    }
  }

  private void notifyListeners(final int events) {

    // Listeners run on the executor, not on the thread holding this object's lock inside
    // onSecureElementChange.
    executor.execute(new Runnable() {
      @Override
      public void run() {

        synchronized (listeners) {
          // Iterates over a copy, so a listener that adds or removes listeners from its callback
          // does not disturb the loop; the reentrant lock allows such calls on this thread. The
          // lock is held for the whole loop, so add and remove calls from other threads wait until
          // all callbacks return.
          for (MobileKeysListener listener : new HashSet<MobileKeysListener>(listeners)) {
            listener.onMobileKeysChanged(events);
          }
        }
      }
    });
  }
}
