/*
 * Exercises transName on messages of nested maps and lists: rules are stored, published, then
 * applied in place for a center and a direction. The tests cover conditional rules, the @ suffix
 * that records the source name, action type "0" keeping the old field, transform types that limit
 * a rule to one direction, and a center without rules.
 */
package com.dorvotra.hygeia.etl.transname;

import static com.dorvotra.hygeia.etl.EtlExample.publish;
import static com.dorvotra.hygeia.etl.EtlExample.storeNameRule;
import static org.junit.Assert.assertEquals;

import com.dorvotra.hygeia.etl.EtlTestBase;
import com.dorvotra.hygeia.etl.transvalue.pojo.SysTransformValue;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

public class TransNameServiceTest extends EtlTestBase {

	@Test
	public void transNameRenamesFieldsOfNestedMapsAndLists() {
		storeNameRule(context, "C1", "pat_name", "name,@name_from", null, null, "0", "1");
		// Two rules share the source sex. This one's condition fails because head.type is "A", so
		// the unconditional rule below renames sex to gender.
		storeNameRule(context, "C1", "sex", "sex_b", "data.head.type == 'B'", null, "0", "1");
		storeNameRule(context, "C1", "sex", "gender", null, null, "0", "1");
		// Action "0" adds code beside item_cd in every list element rather than replacing it.
		storeNameRule(context, "C1", "item_cd", "code", null, null, "0", "0");
		publish(context, new ArrayList<SysTransformValue>());

		Map<String, Object> message = map("head", map("type", "A"), "body", map("pat_name", "Li", "sex", "1"),
				"items", list(map("item_cd", "X1"), map("item_cd", "X2")));
		context.getBean(TransNameService.class).transName(message, "C1", 1);

		assertEquals(map("head", map("type", "A"), "body", map("name", "Li", "name_from", "pat_name", "gender", "1"),
				"items", list(map("item_cd", "X1", "code", "X1"), map("item_cd", "X2", "code", "X2"))), message);
	}

	@Test
	public void transNameBackUsesTarConditionAndTransformTypeKeepsOneDirection() {
		// In direction 2 a rule maps tar_name back to src_name and checks tar_condition. With
		// head.type "A", org goes back to org_code while dept stays as it is.
		storeNameRule(context, "C1", "org_code", "org", null, "data.head.type == 'A'", "0", "1");
		storeNameRule(context, "C1", "dept_code", "dept", null, "data.head.type == 'B'", "0", "1");
		// Type "1" works only forward and type "2" only backward. So src_only_out stays on the way
		// back, and tar_only stays on the way forward.
		storeNameRule(context, "C1", "src_only", "src_only_out", null, null, "1", "1");
		storeNameRule(context, "C1", "tar_only", "tar_only_out", null, null, "2", "1");
		publish(context, new ArrayList<SysTransformValue>());
		TransNameService service = context.getBean(TransNameService.class);

		Map<String, Object> back = map("head", map("type", "A"), "org", "9", "dept", "7", "src_only_out", "s", "tar_only_out", "t");
		service.transName(back, "C1", 2);
		assertEquals(map("head", map("type", "A"), "org_code", "9", "dept", "7", "src_only_out", "s", "tar_only", "t"), back);

		Map<String, Object> forth = map("src_only", "s", "tar_only", "t");
		service.transName(forth, "C1", 1);
		assertEquals(map("src_only_out", "s", "tar_only", "t"), forth);
	}

	@Test
	public void transNameLeavesMessageOfCenterWithoutRules() {
		storeNameRule(context, "C1", "pat_name", "name", null, null, "0", "1");
		publish(context, new ArrayList<SysTransformValue>());

		Map<String, Object> message = map("pat_name", "Li");
		// Rules exist only for C1, so asking for C2 must leave the map untouched.
		context.getBean(TransNameService.class).transName(message, "C2", 1);
		assertEquals(map("pat_name", "Li"), message);
	}
}
