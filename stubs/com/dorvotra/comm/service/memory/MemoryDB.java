/*
 * Stand-in for the shared in-memory store of the com.dorvotra.comm library, which no registry serves:
 * a map in this JVM through which the rules and their refresh stamps reach the rule managers.
 */
package com.dorvotra.comm.service.memory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryDB {

	private Map<String, Object> data = new ConcurrentHashMap<String, Object>();

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public Object get(String key) {
		return data.get(key);
	}

	/**
	 * 取时间戳等长整型值，没有时返回0
	 */
	public long getLong(String key) {
		Object value = data.get(key);
		if (value == null) {
			return 0L;
		}
		return ((Number) value).longValue();
	}
}
