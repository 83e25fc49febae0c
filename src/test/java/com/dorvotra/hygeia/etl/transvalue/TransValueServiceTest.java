/*
 * Exercises transValue with dict: and java:beanId:method formulas in messages of nested maps and
 * lists, the src_value formula used in direction 2, and the errors for an unknown formula or a
 * dict formula without a type.
 */
package com.dorvotra.hygeia.etl.transvalue;

import static com.dorvotra.hygeia.etl.EtlExample.publish;
import static com.dorvotra.hygeia.etl.EtlExample.valueRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvotra.hygeia.etl.EtlTestBase;
import com.dorvotra.hygeia.etl.transvalue.pojo.SysTransformValue;

import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class TransValueServiceTest extends EtlTestBase {

	/**
	 * 调用方自己的翻译服务，供java:beanId:method公式调用
	 */
	public static class Marker {
		/**
		 * Called through the formula java:marker:mark. The expected "X@C1/A" shows it gets the
		 * field value, the center and the whole message.
		 */
		public String mark(String value, String center_id, Map xmlMap) {
			return value + "@" + center_id + "/" + ((Map) xmlMap.get("head")).get("type");
		}
	}

	@BeforeClass
	public static void registerMarker() {
		// Registered once per class in the shared context so that the java: formula can find the
		// bean named marker.
		context.getBeanFactory().registerSingleton("marker", new Marker());
	}

	@Test
	public void transValueTranslatesDictCodesAndKeepsUnknownOnes() {
		publish(context, Arrays.asList(valueRule("C1", "sex", "dict:SEX")));

		// Every sex field is translated at any depth. The test expects code 9, which has no
		// dictionary entry, to stay 9.
		Map<String, Object> message = map("head", map("sex", "2"), "items", list(map("sex", "1"), map("sex", "9")));
		context.getBean(TransValueService.class).transValue(message, "C1", 1);
		assertEquals(map("head", map("sex", "female"), "items", list(map("sex", "male"), map("sex", "9"))), message);
	}

	@Test
	public void transValueCallsJavaBeanAndTakesSrcValueFormulaBack() {
		SysTransformValue skipped = new SysTransformValue();
		skipped.setCenter_id("C1");
		skipped.setData_name("code");
		skipped.setSrc_value("bad:formula");
		skipped.setTar_condition("data.head.type == 'B'");
		SysTransformValue back = new SysTransformValue();
		back.setCenter_id("C1");
		back.setData_name("code");
		back.setSrc_value("dict:SEX");
		back.setTar_condition("data.head.type == 'A'");
		// In direction 2 the src_value rules apply. The tar_condition of skipped needs head.type
		// B, so its formula never runs, while the condition of back holds and turns 1 into "male".
		publish(context, Arrays.asList(valueRule("C1", "code", "java:marker:mark"), skipped, back));
		TransValueService service = context.getBean(TransValueService.class);

		Map<String, Object> forth = map("head", map("type", "A"), "code", "X");
		service.transValue(forth, "C1", 1);
		assertEquals("X@C1/A", forth.get("code"));

		Map<String, Object> backMessage = map("head", map("type", "A"), "code", "1");
		service.transValue(backMessage, "C1", 2);
		assertEquals("male", backMessage.get("code"));
	}

	@Test
	public void transValueRejectsUnknownFormulaAndDictWithoutType() {
		// Publishing again inside the loop replaces the rule, so each formula is tried alone. The
		// thrown message must end with the formula.
		for (String formula : new String[] { "sql:select", "dict" }) {
			publish(context, Arrays.asList(valueRule("C1", "code", formula)));
			try {
				context.getBean(TransValueService.class).transValue(map("code", "1"), "C1", 1);
				fail(formula);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith(formula));
			}
		}
	}
}
