/*
 * Checks that checkMapCondition exposes the message as data, with nested maps readable by dotted
 * paths. It also checks that a script syntax error comes out as ApusException.
 */
package com.dorvotra.hygeia.etl.js;

import static com.dorvotra.hygeia.etl.EtlTestBase.map;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvotra.comm.exception.ApusException;

import java.util.Map;

import org.junit.Test;

public class JSUtilsTest {

	@Test
	public void checkMapConditionReadsFieldsAndNestedFields() {
		JSUtils jsUtils = new JSUtils();
		// The top-level type and head.type differ, so each assertion shows which level the path
		// reads.
		Map<String, Object> message = map("type", "A", "head", map("type", "B"));

		assertTrue(jsUtils.checkMapCondition(message, "data.type == 'A'"));
		assertFalse(jsUtils.checkMapCondition(message, "data.type == 'B'"));
		assertTrue(jsUtils.checkMapCondition(message, "data.head.type == 'B'"));
		assertFalse(jsUtils.checkMapCondition(message, "data.head.type == 'A'"));
	}

	@Test(expected = ApusException.class)
	public void checkMapConditionTurnsScriptErrorIntoApusException() {
		new JSUtils().checkMapCondition(map("type", "A"), "data.type ==");
	}
}
