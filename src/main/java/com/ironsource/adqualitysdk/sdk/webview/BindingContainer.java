/*
 * Holds one RequestConfig together with a FieldScopeStack and three hash sets of bindings,
 * instances and observers. All of these are created empty in the constructor and handed out
 * directly by the getters, so a caller that adds to a returned set changes this container.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.HashSet;
import java.util.Set;

public final class BindingContainer<T> {

	/**
	 * Starts false, and only freeze sets it.
	 */
	public boolean frozen;

	public RequestConfig config;

	public FieldScopeStack registry;

	public Set<Object> bindings;

	public Set<T> instances;

	public Set<Node> observers;

	public BindingContainer(RequestConfig config) {
		this.config = config;
		registry = new FieldScopeStack();
		bindings = new HashSet<>();
		instances = new HashSet<>();
		observers = new HashSet<>();
	}

	public final RequestConfig getConfig() {
		return config;
	}

	public final FieldScopeStack getRegistry() {
		return registry;
	}

	public final Set<Object> getBindings() {
		return bindings;
	}

	public final Set<T> getInstances() {
		return instances;
	}

	public final Set<Node> getObservers() {
		return observers;
	}

	public final BindingContainer freeze() {
		frozen = true;
		return this;
	}

	public final boolean isFrozen() {
		return frozen;
	}

	/**
	 * Because observers is a HashSet, adding an observer that is already present by equals leaves
	 * the set unchanged.
	 */
	public final void addObserver(Node observer) {
		observers.add(observer);
	}

	public final void addInstance(T instance) {
		instances.add(instance);
	}
}
