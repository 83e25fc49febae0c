/*
 * Holds one value-translation rule as loaded from MemoryDB. TransValueRuleManager groups rules by
 * center_id and data_name. TransValueService matches data_name against document keys, checks
 * src_condition or tar_condition against the document, and uses tar_value or src_value as the
 * formula.
 */
package com.dorvotra.hygeia.etl.transvalue.pojo;

import java.io.Serializable;

public class SysTransformValue implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private long id;
	
	private String center_id;
	
	private String data_name;
	
	/**
	 * When blank, the rule applies in the source-to-target direction without a check; otherwise
	 * JSUtils evaluates it against the whole document.
	 */
	private String src_condition;
	
	private String src_value;
	
	/**
	 * Holds a formula of the form dict:<code> or java:<beanId>:<method>, not a literal; any other
	 * form makes translation throw.
	 */
	private String tar_value;
	
	private String tar_condition;
	
	private String transform_type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCenter_id() {
		return center_id;
	}

	public void setCenter_id(String center_id) {
		this.center_id = center_id;
	}

	public String getData_name() {
		return data_name;
	}

	public void setData_name(String data_name) {
		this.data_name = data_name;
	}

	public String getSrc_condition() {
		return src_condition;
	}

	public void setSrc_condition(String src_condition) {
		this.src_condition = src_condition;
	}

	public String getSrc_value() {
		return src_value;
	}

	public void setSrc_value(String src_value) {
		this.src_value = src_value;
	}

	public String getTar_value() {
		return tar_value;
	}

	public void setTar_value(String tar_value) {
		this.tar_value = tar_value;
	}

	public String getTar_condition() {
		return tar_condition;
	}

	public void setTar_condition(String tar_condition) {
		this.tar_condition = tar_condition;
	}

	public String getTransform_type() {
		return transform_type;
	}

	public void setTransform_type(String transform_type) {
		this.transform_type = transform_type;
	}
}
