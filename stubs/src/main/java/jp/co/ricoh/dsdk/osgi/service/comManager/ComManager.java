package jp.co.ricoh.dsdk.osgi.service.comManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the on-device SDK's ComManager (the device's own SDK is not to be had here): it
 * keeps the registered handles of this process with their message listeners, and delivers the
 * device's messages (the stand-in device sends one when a configuration changes) to them all.
 */
public class ComManager {

	private static final ComManager instance = new ComManager();

	private final Map<Object, List<MessageListener>> handles = new LinkedHashMap<Object, List<MessageListener>>();

	public static ComManager getInstance() {
		return instance;
	}

	public synchronized void registry(Object handle) {
		if (!handles.containsKey(handle)) {
			handles.put(handle, new ArrayList<MessageListener>());
		}
	}

	public synchronized void unregistry(Object handle) {
		handles.remove(handle);
	}

	public synchronized void addListener(Object handle, MessageListener listener) {
		List<MessageListener> listeners = handles.get(handle);
		if (listeners == null) {
			throw new IllegalStateException("Handle not registered.");
		}
		listeners.add(listener);
	}

	public synchronized void removeListener(Object handle, MessageListener listener) {
		List<MessageListener> listeners = handles.get(handle);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Delivers a message to the listeners of every registered handle.
	 */
	public void broadcast(Object message) {
		List<MessageListener> all = new ArrayList<MessageListener>();
		synchronized (this) {
			for (List<MessageListener> listeners : handles.values()) {
				all.addAll(listeners);
			}
		}
		for (MessageListener listener : all) {
			listener.onMessage(message);
		}
	}
}
