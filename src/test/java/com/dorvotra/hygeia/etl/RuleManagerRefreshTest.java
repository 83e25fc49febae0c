/*
 * Checks that the rule managers reload from MemoryDB only when the refresh stamp changes.
 * Replacing the rule lists alone leaves the loaded rules in force, and bumping the stamps makes
 * the new empty lists take effect.
 */
package com.dorvotra.hygeia.etl;

import static com.dorvotra.hygeia.etl.EtlExample.publish;
import static com.dorvotra.hygeia.etl.EtlExample.storeNameRule;
import static com.dorvotra.hygeia.etl.EtlExample.valueRule;
import static org.junit.Assert.assertEquals;

import com.dorvotra.comm.service.memory.MemoryDB;
import com.dorvotra.hygeia.etl.transname.TransNameRuleManager;
import com.dorvotra.hygeia.etl.transname.TransNameService;
import com.dorvotra.hygeia.etl.transvalue.TransValueRuleManager;
import com.dorvotra.hygeia.etl.transvalue.TransValueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class RuleManagerRefreshTest extends EtlTestBase {

	/**
	 * Renames, then translates values, on a one-field message for center C1 in direction 1, and
	 * returns the same map.
	 */
	private Map<String, Object> transform(String value) {
		Map<String, Object> message = map("a", value);
		context.getBean(TransNameService.class).transName(message, "C1", 1);
		context.getBean(TransValueService.class).transValue(message, "C1", 1);
		return message;
	}

	@Test
	public void checkRefreshTakesNewRulesOnlyWithNewDate() {
		storeNameRule(context, "C1", "a", "b", null, null, "0", "1");
		// The rule a to b is followed by dict:SEX on b. The test expects code 1 to come out as
		// b="male".
		publish(context, Arrays.asList(valueRule("C1", "b", "dict:SEX")));
		MemoryDB memoryDB = context.getBean(MemoryDB.class);
		TransNameRuleManager nameRuleManager = context.getBean(TransNameRuleManager.class);
		TransValueRuleManager valueRuleManager = context.getBean(TransValueRuleManager.class);

		// The lists change but the stamps do not, so checkRefresh must keep the rules it already
		// holds.
		memoryDB.put("LIST_TRANS_NAME", new ArrayList<Object>());
		memoryDB.put("LIST_TRANS_VALUE", new ArrayList<Object>());
		nameRuleManager.checkRefresh();
		valueRuleManager.checkRefresh();
		assertEquals(map("b", "male"), transform("1"));

		// getLong returns the stamp stored by publish, and adding one makes it new. The next
		// checkRefresh then loads the empty lists, so "a" passes through unchanged.
		memoryDB.put("REFRESH_TRANS_NAME_RULE_DATE", memoryDB.getLong("REFRESH_TRANS_NAME_RULE_DATE") + 1);
		memoryDB.put("REFRESH_TRANS_VALUE_RULE_DATE", memoryDB.getLong("REFRESH_TRANS_VALUE_RULE_DATE") + 1);
		nameRuleManager.checkRefresh();
		valueRuleManager.checkRefresh();
		assertEquals(map("a", "1"), transform("1"));
	}
}
