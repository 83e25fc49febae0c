/*
 * Serializable holder for one field-renaming rule: seven string columns, each with a getter and a
 * setter. SysTransformNameDaoTest reads them back in the same order as the sys_transform_name
 * insert used by the tests.
 */
package com.dorvotra.hygeia.etl.transname.pojo;

import java.io.Serializable;

public class SysTransformName implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String center_id;
	
	private String src_name;
	
	private String tar_name;
	
	private String src_condition;
	
	private String tar_condition;
	
	/**
	 * In TransNameServiceTest, "0" applies in both directions, "1" only in direction 1 and "2"
	 * only in direction 2.
	 */
	private String transform_type;
	
	/**
	 * With "1" the source field is replaced by the target field. With "0" TransNameServiceTest
	 * expects the target field to be added and the source field to be kept.
	 */
	private String action_type;

	public String getCenter_id() {
		return center_id;
	}

	public void setCenter_id(String center_id) {
		this.center_id = center_id;
	}

	public String getSrc_name() {
		return src_name;
	}

	public void setSrc_name(String src_name) {
		this.src_name = src_name;
	}

	public String getTar_name() {
		return tar_name;
	}

	public void setTar_name(String tar_name) {
		this.tar_name = tar_name;
	}

	public String getSrc_condition() {
		return src_condition;
	}

	public void setSrc_condition(String src_condition) {
		this.src_condition = src_condition;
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

	public String getAction_type() {
		return action_type;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}
}
