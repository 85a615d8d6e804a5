/*
 * Holds an integer value with an id, a millisecond timestamp and a never-synchronized flag; both
 * set overloads return this, so calls can be chained.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.utils.TimeUtils;

public class IntData {

	public boolean neverSynchronized = false;
	public int amount;
	public long timestamp;
	public String id;

	public IntData() {

	}

	/** Sets new values. */
	public IntData set(int amount, String id, boolean neverSynchronized) {
		this.amount = amount;
		this.id = id;
		this.neverSynchronized = neverSynchronized;
		// This overload stamps the current time, while the other keeps the timestamp it is given
		// and leaves neverSynchronized unchanged.
		timestamp = TimeUtils.millis();
		return this;
	}

	/** Sets new values and timestamp. */
	public IntData set(int amount, String id, long timestamp) {
		this.amount = amount;
		this.id = id;
		this.timestamp = timestamp;
		return this;
	}
}
