/*
 * Loads every SysTransformName row by running the MyBatis mapped statement
 * sys_transform_name.selectAll through the injected SqlSessionTemplate.
 */
package com.dorvotra.hygeia.etl.transname.dao;

import com.dorvotra.hygeia.etl.transname.pojo.SysTransformName;

import java.util.List;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;

public class SysTransformNameDao {

	@Autowired
    SqlSessionTemplate sqlSessionTemplate;
    
    public List<SysTransformName> selectAll(){
    	
    	List<SysTransformName> list = sqlSessionTemplate.selectList("sys_transform_name.selectAll");
    	
    	return list;
    }

}
