/*
 * Shares one Spring context per test class and empties sys_transform_name before every test, so
 * the name rules stored by a test are the only ones in the table. The map and list helpers build
 * message fixtures.
 */
package com.dorvotra.hygeia.etl;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 测试基类：加载发布的Spring配置，每个测试前清空字段规则表
 */
public abstract class EtlTestBase {

	protected static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void clearNameRules() {
		new JdbcTemplate(context.getBean(DataSource.class)).update("delete from sys_transform_name");
	}

	public static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Arguments are read as key, value pairs. Keys must be Strings, and an odd count throws
		// ArrayIndexOutOfBoundsException when it reaches the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	public static List<Object> list(Object... items) {
		return Arrays.asList(items);
	}
}
