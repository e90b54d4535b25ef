/*
 * Keeps one lazily created registry holding a FieldFinder and an EventBus, guarded by the class
 * lock. After reset, getInstance builds a fresh registry, while references taken earlier keep the
 * old one.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class SingletonRegistry {

	public static SingletonRegistry instance;

	public final FieldFinder store = new FieldFinder();

	public final EventBus bus = new EventBus();

	private SingletonRegistry() { }

	public static synchronized SingletonRegistry getInstance() {
		if (instance == null) {
			instance = new SingletonRegistry();
		}
		return instance;
	}

	public static synchronized void reset() {
		instance = null;
	}

	public final FieldFinder getStore() {
		return store;
	}

	public final EventBus getBus() {
		return bus;
	}
}
