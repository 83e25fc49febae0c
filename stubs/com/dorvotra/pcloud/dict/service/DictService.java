/*
 * Stand-in for the dictionary service of the com.dorvotra.pcloud library, which no registry serves:
 * it reads the entries TYPE.code=value of the classpath resource dict.properties once.
 */
package com.dorvotra.pcloud.dict.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class DictService {

	private Properties dict = new Properties();

	public DictService() {
		try (InputStream in = DictService.class.getClassLoader().getResourceAsStream("dict.properties")) {
			if (in != null) {
				dict.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new RuntimeException("读取dict.properties失败", e);
		}
	}

	public String getValue(String dictType, String code, String defaultValue) {
		return dict.getProperty(dictType + "." + code, defaultValue);
	}
}
