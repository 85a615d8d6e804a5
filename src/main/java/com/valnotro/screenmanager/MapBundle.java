/*
 * Backs Bundle with an ObjectMap. get and remove fall back to the given default when the key is
 * absent or maps to null; the forms without a default pass null. Casts are unchecked, so a wrong T
 * fails only where the caller uses the result.
 */
package com.valnotro.screenmanager;

import com.badlogic.gdx.utils.ObjectMap;

public class MapBundle implements Bundle {
	private final ObjectMap<String, Object> map = new ObjectMap<String, Object>();
	
	@Override
	public void put(String key, Object value) {
		map.put(key, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String key) {
		return (T) get(key, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String key, T def) {
		Object value = map.get(key);
		if (value == null)
			value = def;
		return (T) value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T remove(String key) {
		return (T) remove(key, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T remove(String key, T def) {
		Object value = map.remove(key);
		if (value == null)
			value = def;
		return (T) value;
	}

	@Override
	public void clear() {
		map.clear();
	}

}
