/*
 * Runs the rule pipeline end to end outside JUnit. It stores field rules through JDBC, publishes
 * them with value rules into MemoryDB, then renames and translates a nested message in place and
 * prints it before and after. The tests reuse the static helpers storeNameRule, publish and
 * valueRule. Because publish reads the table when it is called, rows stored after it do not reach
 * the services until the next publish.
 */
package com.dorvotra.hygeia.etl;

import com.dorvotra.comm.service.memory.MemoryDB;
import com.dorvotra.hygeia.etl.transname.TransNameRuleManager;
import com.dorvotra.hygeia.etl.transname.TransNameService;
import com.dorvotra.hygeia.etl.transname.dao.SysTransformNameDao;
import com.dorvotra.hygeia.etl.transvalue.TransValueRuleManager;
import com.dorvotra.hygeia.etl.transvalue.TransValueService;
import com.dorvotra.hygeia.etl.transvalue.pojo.SysTransformValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 示例：规则入库、发布到内存，再对一条报文做字段名转换和值翻译
 */
public class EtlExample {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			storeNameRule(context, "C01", "pat_name", "name", null, null, "0", "1");
			// The src_condition is a script over the message as data. head.type is set to "A"
			// below, so this rule's condition holds.
			storeNameRule(context, "C01", "sex_code", "gender", "data.head.type == 'A'", null, "0", "1");
			// Following the pattern in TransNameServiceTest, the @ part adds a field named
			// code_from that holds the source field name.
			storeNameRule(context, "C01", "item_cd", "code,@code_from", null, null, "0", "1");

			List<SysTransformValue> valueRules = new ArrayList<SysTransformValue>();
			// Keyed by the renamed field "gender", because names are translated before values.
			valueRules.add(valueRule("C01", "gender", "dict:SEX"));
			publish(context, valueRules);

			Map<String, Object> head = new LinkedHashMap<String, Object>();
			head.put("type", "A");
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("pat_name", "Zhang San");
			body.put("sex_code", "1");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			items.add(new LinkedHashMap<String, Object>(Map.of("item_cd", "X1")));
			items.add(new LinkedHashMap<String, Object>(Map.of("item_cd", "X2")));
			body.put("items", items);
			Map<String, Object> message = new LinkedHashMap<String, Object>();
			message.put("head", head);
			message.put("body", body);

			System.out.println("before: " + message);
			// The order matters: renaming must run first so the value rule on "gender" finds its
			// field. Both calls change the message in place.
			context.getBean(TransNameService.class).transName(message, "C01", 1);
			context.getBean(TransValueService.class).transValue(message, "C01", 1);
			System.out.println("after:  " + message);
		} finally {
			context.close();
		}
	}

	/**
	 * 字段规则入库：center_id, src_name, tar_name, src_condition, tar_condition, transform_type, action_type
	 */
	public static void storeNameRule(ClassPathXmlApplicationContext context, String... columns) {
		// The array binds positionally to the seven columns, so callers pass exactly seven values
		// in column order, and null becomes SQL NULL.
		new JdbcTemplate(context.getBean(DataSource.class)).update("insert into sys_transform_name values (?, ?, ?, ?, ?, ?, ?)", (Object[]) columns);
	}

	/**
	 * 由DAO读出字段规则，和值翻译规则一起以新的刷新时间发布到memoryDB，再让两个规则管理器检测刷新
	 */
	public static void publish(ClassPathXmlApplicationContext context, List<SysTransformValue> valueRules) {
		MemoryDB memoryDB = context.getBean(MemoryDB.class);
		// One stamp marks both rule sets. RuleManagerRefreshTest shows the managers reload only
		// when the stamp changes, so each publish needs a new value.
		long now = System.nanoTime();
		memoryDB.put("LIST_TRANS_NAME", context.getBean(SysTransformNameDao.class).selectAll());
		memoryDB.put("REFRESH_TRANS_NAME_RULE_DATE", now);
		memoryDB.put("LIST_TRANS_VALUE", valueRules);
		memoryDB.put("REFRESH_TRANS_VALUE_RULE_DATE", now);
		// Refreshing both managers here makes the new rules visible to the next transName and
		// transValue call.
		context.getBean(TransNameRuleManager.class).checkRefresh();
		context.getBean(TransValueRuleManager.class).checkRefresh();
	}

	public static SysTransformValue valueRule(String center_id, String data_name, String tar_value) {
		SysTransformValue rule = new SysTransformValue();
		rule.setCenter_id(center_id);
		rule.setData_name(data_name);
		rule.setTar_value(tar_value);
		return rule;
	}
}
