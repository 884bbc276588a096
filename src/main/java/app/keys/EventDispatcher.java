/*
 * Keeps, for each event class, a copy-on-write list of listeners in a concurrent map. dispatch
 * posts one runnable per listener to a Handler on the looper given at construction, which
 * getInstance takes from the context's main looper. Listeners may be added or removed from any
 * thread, but delivery is always asynchronous, so removing a listener does not cancel runnables
 * that were already posted for it.
 */
package app.keys;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's in-process event bus for key events (reader visibility, NFC sessions): events are
 * handed, on the main thread, to the listeners registered for their class.
 */
public class EventDispatcher {

    /** Hears the events of one class. */
    public interface Listener<T> {
        void onEvent(T event);
    }

    /**
     * The instance is created on first use with the first caller's context; later contexts passed
     * to getInstance are ignored.
     */
    private static EventDispatcher instance;

    private final Handler mainHandler;
    /**
     * Copy-on-write lists let dispatch iterate over a list while other threads add or remove
     * listeners from it.
     */
    private final Map<Class<?>, List<Listener<?>>> listeners = new ConcurrentHashMap<Class<?>, List<Listener<?>>>();

    EventDispatcher(Looper looper) {
        this.mainHandler = new Handler(looper);
    }

    public static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventDispatcher(context.getMainLooper());
        }
        return instance;
    }

    public <T> void addListener(Class<T> eventClass, Listener<T> listener) {
        List<Listener<?>> forClass = listeners.get(eventClass);
        // The second read inside the lock stops two threads from each putting their own list for
        // the same class, which would drop one thread's listener.
        if (forClass == null) {
            synchronized (listeners) {
                forClass = listeners.get(eventClass);
                if (forClass == null) {
                    forClass = new CopyOnWriteArrayList<Listener<?>>();
                    listeners.put(eventClass, forClass);
                }
            }
        }
        // Duplicates are allowed, so a listener added twice receives each event twice.
        forClass.add(listener);
    }

    public <T> void removeListener(Class<T> eventClass, Listener<T> listener) {
        List<Listener<?>> forClass = listeners.get(eventClass);
        if (forClass != null) {
            // Only the first match is removed, and the list stays in the map even when it becomes
            // empty.
            forClass.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void dispatch(final T event, Class<T> eventClass) {
        // The lookup uses the exact class key, so listeners registered for a supertype never see
        // the event.
        List<Listener<?>> forClass = listeners.get(eventClass);
        if (forClass == null) {
            return;
        }
        // The loop walks a snapshot of the list, so listeners added during a dispatch receive only
        // later events.
        for (final Listener<?> listener : forClass) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((Listener<T>) listener).onEvent(event);
                }
            });
        }
    }
}
