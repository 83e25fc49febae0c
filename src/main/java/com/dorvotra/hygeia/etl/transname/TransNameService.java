/*
 * Renames fields in a nested map built from XML, using per-center rules from TransNameRuleManager.
 * transName passes every top-level entry to deepNode, which recurses into maps and lists and hands
 * each String leaf to doTransName. There the rules for the leaf's key are tried in order. The
 * first rule whose JavaScript condition holds against the whole xmlMap copies the value under new
 * names and may delete the original key. transType 1 uses source rules and target names; any other
 * value uses target rules and source names.
 */
package com.dorvotra.hygeia.etl.transname;

import com.dorvotra.hygeia.etl.js.JSUtils;
import com.dorvotra.hygeia.etl.transname.pojo.SysTransformName;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class TransNameService {

	@Autowired
    TransNameRuleManager transNameRuleManager;
	
	private JSUtils jsUtils = new JSUtils();

	/**
	 * 字段匹配处理方法
	 * @param xmlMap
	 * @param center_id
	 * @param transType transType=1 是SRC, transType=2 是TAR
	 */
    public void transName(Map xmlMap, String center_id, int transType)
    {
    	// Returning here means doTransName never receives a missing rule map for types 1 and 2.
    	if (1 == transType && null == transNameRuleManager.getSrcTransRule(center_id)) {
    		return;
    	}

    	if (2 == transType && null == transNameRuleManager.getTarTransRule(center_id)) {
    		return;
    	}
    	
    	// Keys are copied to an array first because rules put and remove entries during the walk;
    	// keys added this way are not revisited.
    	for (Object key : xmlMap.keySet().toArray()) {

    		deepNode(xmlMap, center_id, xmlMap, key.toString(), xmlMap.get(key), "", transType);
		}
    }
    
    /**
     * Returns true only when a String leaf was changed by a rule; map nodes report false, so a
     * list's rule check counts only direct String fields of its first element.
     */
    private boolean deepNode(Map xmlMap, String center_id, Map parentNode, String key, Object node, String parentPath, int transType) {
    	
    	if (node instanceof String) {
    		
    		return doTransName(xmlMap, center_id,  parentNode, key, node.toString(), parentPath + "." + key, transType);
    	} else if (node instanceof Map) {
    		Map m = (Map) node;
    		
        	for (Object childKey : m.keySet().toArray()) {

        		deepNode(xmlMap, center_id, m, childKey.toString(), 
        				m.get(childKey.toString()), 
        				parentPath + "." + key.toString(), transType);
    		}
        	
        	return false;
        	
    	} else if (node instanceof List) {
    		List list = (List) node;
    		if (list.size() == 0) {
    			return false;
    		}
    		
    		boolean bHasRule = false;
    		
    		Map m = (Map) list.get(0);
    		
    		//list中取第一条记录判断是否存在规则，存在就认为其他记录也一样，需要全部处理
        	for (Object childKey : m.keySet().toArray()) {

        		bHasRule |= deepNode(xmlMap, center_id, m, childKey.toString(), 
        				m.get(childKey), 
        				parentPath + "." + key.toString(), transType);

    		}

        	// Example: for a list of three records whose first record has a field with a matching
        	// rule, records two and three are also processed; if the first has none, the whole
        	// list stays unchanged even when later records would match.
        	if (bHasRule) {
        		//如果存在规则，剩下的全部处理了
        		for (int j = 1; j < list.size(); j++) {
					Map m1 = (Map) list.get(j);
					for (Object childKey : m1.keySet().toArray()) {

						deepNode(xmlMap, center_id, m1, childKey.toString(), 
								m1.get(childKey), 
								parentPath + "." + key.toString(), transType);

					}
				}
        	}
        	
        	
        	
        	return bHasRule;
        	
    	}
    	
    	return false;
    }
    
    private boolean doTransName(Map xmlMap, String center_id, Map parentNode, String key, String value, String fullPath, int transType) {
    	
    	
    	Map<String, List<SysTransformName>> mapRule = null;
    	if (1 == transType) {
    		mapRule = this.transNameRuleManager.getSrcTransRule(center_id);
    	} else {
    		mapRule = this.transNameRuleManager.getTarTransRule(center_id);
    	}
    	
		// Rules are looked up by the leaf's own key, so a field with this name matches at any
		// depth.
		if (!mapRule.containsKey(key)) {
			return false;
		}
    	
    	List<SysTransformName> sysTransformNameList = mapRule.get(key);
    	for (Iterator iterator = sysTransformNameList.iterator(); iterator.hasNext();) {
			SysTransformName sysTransformName = (SysTransformName) iterator.next();
			
			if (1 == transType) {
				
				//expression是否判断依据，如果成立，就处理
				if (StringUtils.isNotBlank(sysTransformName.getSrc_condition())) {

					//如果expression不成立，就跳过此规则
					if (!jsUtils.checkMapCondition(xmlMap, sysTransformName.getSrc_condition())) {
						continue;
					}
				}
				
				//判断是否有输出名，不为空时做以下处理
				if (StringUtils.isNotBlank(sysTransformName.getTar_name())) {
					
					//如果内容按逗号分隔
					String[] sTars = sysTransformName.getTar_name().split(",");
					//入原值到新字段名中，"@"开头的字段写入原字段名
					for (int i = 0; i < sTars.length; i++) {
						// Example: with tar_name "aaa,@bbb", key x and value 5, parentNode gets
						// aaa=5 and bbb=x.
						if (sTars[i].startsWith("@")) {
							parentNode.put(sTars[i].substring(1), key);
						} else {
							parentNode.put(sTars[i], value);
						}
					}
				}
				
				//判断需要删除源字段名内容
				if ("1".equals(sysTransformName.getAction_type()) ) {
					
					//删除原字段
					parentNode.remove(key);
				}
			} else {
				
				//expression是否判断依据，如果成立，就处理
				if (StringUtils.isNotBlank(sysTransformName.getTar_condition())) {

					//如果expression不成立，就跳过此规则
					if (!jsUtils.checkMapCondition(xmlMap, sysTransformName.getTar_condition())) {
						continue;
					}
					
				}
				
				//判断是否有输出名，不为空时做以下处理
				if (StringUtils.isNotBlank(sysTransformName.getSrc_name())) {
					
					//如果内容按逗号分隔
					String[] sTars = sysTransformName.getSrc_name().split(",");
					//入原值到新字段名中，"@"开头的字段写入原字段名
					for (int i = 0; i < sTars.length; i++) {
						if (sTars[i].startsWith("@")) {
							parentNode.put(sTars[i].substring(1), key);
						} else {
							parentNode.put(sTars[i], value);
						}
					}
				}
				
				//判断需要删除源字段名内容
				if ("1".equals(sysTransformName.getAction_type()) ) {
					
					//删除原字段
					parentNode.remove(key);
				}				
				
			}
			// Only the first rule whose condition passes is applied; the remaining rules for this
			// key are not tried.
			return true;
		}
    
    	return false;
    }

    public static void main(String[] args) {
		String[] sTars = "aaa,@bbb".split(",");
		System.out.println(sTars.length);
	}
}
