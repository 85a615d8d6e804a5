/*
 * Key-value store of untyped values, passed to screens on show and hide.
 */
package com.valnotro.screenmanager;

public interface Bundle {
	public void put(String key, Object value);
	public <T> T get(String key);
	public <T> T get(String key, T def);
	public <T> T remove(String key);
	public <T> T remove(String key, T def);
	public void clear();
}
