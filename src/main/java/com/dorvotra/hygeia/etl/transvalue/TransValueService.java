/*
 * Rewrites string values in place in a nested Map/List document, using the rules
 * TransValueRuleManager holds for one center. transValue passes each top-level entry to deepNode,
 * which recurses into maps and lists and hands each String leaf to doTransValue. doTransValue
 * picks the first rule for the leaf's key whose condition holds against the whole document.
 * processTarValue then turns that rule's formula into the new value, through either a dictionary
 * lookup or a Spring bean method. transType 1 maps source to target; any other value applies the
 * rules in reverse.
 */
package com.dorvotra.hygeia.etl.transvalue;

import com.dorvotra.hygeia.etl.js.JSUtils;
import com.dorvotra.hygeia.etl.transvalue.pojo.SysTransformValue;
import com.dorvotra.pcloud.dict.service.DictService;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
* @ClassName: TransValueService
* @Description: 数据值翻译服务
*/
public class TransValueService implements ApplicationContextAware{

	//取相应beanID的bean对象时要使用
	private ApplicationContext applicationContext; 
	
	/**
     * TransValueRuleManager.
     */
    @Autowired
    TransValueRuleManager transValueRuleManager;
    
    /**
     * jsUtils.
     */
    private JSUtils jsUtils = new JSUtils();
    
	/**
     * dictService.
     */
    @Autowired
    DictService dictService;
    
    /**
     * 值翻译方法.
     * 
     * @param xmlMap
     *            xmlMap
     * @param center_id
     *            center_id
     * @param transType
     *            transType
     *  
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void transValue(Map xmlMap, String center_id, int transType) {
		// If this center has no rules, the document is left untouched; doTransValue looks the
		// rules up again and depends on this check having passed.
		Map<String, List<SysTransformValue>> mapRule = transValueRuleManager.getTransRule(center_id);
		
		if (mapRule == null)
		{
			//该中心没有配置翻译规则
			return ;
		}
		
		Set set = xmlMap.keySet();
		for (Object key : set) {
			deepNode(xmlMap, center_id, xmlMap, key.toString(), xmlMap.get(key), "", transType);			
		}
	}
    /**
     * Returns true only when a String leaf was actually replaced, or when a list's first element
     * had such a leaf; a Map node always returns false even if something inside it was translated.
     * The path grows by "." plus the key at each level, so key b inside top-level a gives ".a.b".
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	/**
     * 深入结点方法.
     * 
     * @param xmlMap
     *            xmlMap
     * @param center_id
     *            center_id
     * @param parentNode
     *            parentNode
     * @param key
     *            key
     * @param node
     *            node
     * @param parentPath
     *            parentPath
     * @param transType
     *            transType
     * @return boolean
     */
	private boolean deepNode(Map xmlMap, String center_id, Map parentNode, String key, Object node, String parentPath, int transType)
	{
		if (node instanceof String) 
        {
			return doTransValue(xmlMap, center_id, parentNode, key,  node.toString(),  new StringBuilder(parentPath).append(".").append(key).toString(), transType);
        }
        else if (node instanceof Map)
        {
        	Map map = (Map)node;
        	// Keys are copied to an array first because doTransValue puts new values into this map
        	// while the loop runs.
        	Object[] keys = map.keySet().toArray();
        	for (Object childKey : keys)
        	{
        		deepNode(xmlMap, center_id, map, childKey.toString(), map.get(childKey.toString()), new StringBuilder(parentPath).append(".").append(key.toString()).toString(), transType);
        	}
        	return false;
        }
        else if (node instanceof List) 
        {
	    	//读取第一个结点设置的key来判断是否list中每个结点的children的值都需要深入翻译
        	//如果第一个结点中没有任何字段配置了规则，后续结点不会被翻译
	    	List list = (List)node;
	    	if (list.size() == 0)
	    	{
	    		return false;
	    	}
					    	
	    	// List elements are treated as maps. bHasRule records whether a rule actually fired,
	    	// not whether one exists, so if the first element's matching fields sit in a nested
	    	// map or its rule condition fails, the remaining elements stay untranslated.
	    	Map firstMap = (Map)list.get(0);
	    	boolean bHasRule = false;
	    	Object[] keys = firstMap.keySet().toArray();
	    	for (Object childKey : keys)
	    	{
	    		bHasRule |= deepNode(xmlMap, center_id, firstMap, childKey.toString(), firstMap.get(childKey), new StringBuilder(parentPath).append(".").append(key.toString()).toString(), transType);
	    	}
	    	
	    	if (bHasRule)
	    	{
	    		//如果第一条有存在改规则，则第二条以后又存在的话，直接翻译，不需要判断了。
	    		for (int i = 1; i < list.size(); i ++)
	    		{
	    			Map map = (Map)list.get(i);
	    			Object[] keysArray = map.keySet().toArray();
	    	    	for (Object childKey : keysArray)
	    	    	{
	    	    		deepNode(xmlMap, center_id, map, childKey.toString(), map.get(childKey), new StringBuilder(parentPath).append(".").append(key.toString()).toString(), transType);
	    	    	}
	    		}
	    	}
	    	
	    	return bHasRule;
        }
        else
        {
        	return false;
        }
	}
	
	/**
	 * Returns true after replacing parentNode's value under key. Rules are looked up by the bare
	 * key, so a rule applies to that field name at any depth.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	/**
     * 执行值翻译方法.
     * 
     * @param xmlMap
     *            xmlMap
     * @param center_id
     *            center_id
     * @param parentNode
     *            parentNode
     * @param key
     *            key
     * @param value
     *            value
     * @param fullPath
     *            fullPath
     * @param transType
     *            transType
     * @return boolean
     */
	private boolean doTransValue(Map xmlMap, String center_id, Map parentNode, String key, String value, String fullPath, int transType)
	{
		Map<String, List<SysTransformValue>> mapRule = transValueRuleManager.getTransRule(center_id);
		
		if (!mapRule.containsKey(key))
		{
			//没有对应的规则，不需要翻译
			return false;
		}
		
		//满足对应的规则，遍历规则
		List<SysTransformValue> sysTransformValueList =  mapRule.get(key);
		
		String srcValue = ""; 
		String tarValue = "";
		//第一个满足的就抛出来
		for (SysTransformValue sysTransformValue : sysTransformValueList)
		{
			//满足对应的规则的情况下，根据翻译字段的转换类型
			//1 按源条件取目标值，其他按目标条件取源值
			srcValue = ""; 
			tarValue = "";
			// With transType 1 and rules [A whose src_condition fails, B with tar_value
			// "dict:sex"], A is skipped and B's tar_value becomes the formula; a rule with a blank
			// condition matches unless its tar_value is blank.
			if (1 == transType)
			{
				if ((StringUtils.isNotBlank(sysTransformValue.getSrc_condition()) && !jsUtils.checkMapCondition(xmlMap, sysTransformValue.getSrc_condition()))
						|| StringUtils.isBlank(sysTransformValue.getTar_value()))
				{
					continue;
				}
				
				srcValue = sysTransformValue.getSrc_value();  
				tarValue = sysTransformValue.getTar_value();
				break;
			}
			else
			{
				// Reverse direction: checks tar_condition, uses src_value as the formula, and
				// skips rules whose src_value is blank.
				if ((StringUtils.isNotBlank(sysTransformValue.getTar_condition()) && !jsUtils.checkMapCondition(xmlMap, sysTransformValue.getTar_condition()))
						|| StringUtils.isBlank(sysTransformValue.getSrc_value()))
				{
					continue;
				}
				
				tarValue = sysTransformValue.getSrc_value(); 
				srcValue = sysTransformValue.getTar_value();
				break;
			}
		}
		
		// tarValue is blank here only when no rule matched, because every rule that gets chosen
		// has a non-blank formula.
		if (StringUtils.isBlank(tarValue))
		{
			//没有满足条件的规则，不需要翻译
			return false;
		}
		
		//处理翻译后的的目标值中参数化翻译部分替换
		String newValue = processTarValue(value, tarValue, center_id, xmlMap);
		parentNode.put(key, newValue);
		return true;
	}
	
    /**
     * The formula is split on ":". "dict:<code>" looks up value in that dictionary; for example
     * "dict:sex" calls dictService.getValue("sex", value, ...). "java:<beanId>:<method>" calls a
     * public method(String, String, Map) on that Spring bean with the value, center_id and whole
     * document, and casts the result to String. Segments beyond the ones needed are ignored, and
     * any other prefix throws.
     */
    private String processTarValue(String value, String tarValue, String center_id, @SuppressWarnings("rawtypes") Map xmlMap) {
    	String sFunc = tarValue;
    	
    	if (StringUtils.isBlank(sFunc))
    	{
    		return "";
    	}
    	
    	String[] sParams = sFunc.split(":");
    	
    	if (sParams[0].equalsIgnoreCase("dict"))
    	{
    		if (sParams.length < 2)
    		{
    			throw new RuntimeException(new StringBuilder("翻译值异常，对应配置的翻译公式格式错误:").append(sFunc).toString());
    		}
    		String sRet = dictService.getValue(sParams[1], value, "NO_VALUE_CONFIGED");
    		// The sentinel default marks a missing dictionary entry, and in that case the original
    		// value is kept.
    		if ("NO_VALUE_CONFIGED".equals(sRet))
    		{
    			//如果没有找到对应的字典表翻译值，则原值返回
    			return value;
    		}
    		else
    		{
    			return sRet;
    		}
    	}
    	
    	if (sParams[0].equalsIgnoreCase("java"))
    	{
    		if (sParams.length < 3)
    		{
    			throw new RuntimeException(new StringBuilder("翻译值异常，配置的翻译公式格式错误:").append(sFunc).toString());
    		}
    		
    		Object bean = applicationContext.getBean(sParams[1]);
    		if (bean == null)
    		{
    			throw new RuntimeException(new StringBuilder("翻译值异常，配置的翻译公式找不到对应的服务:").append(sFunc).toString());
    		}
    		
    		Method method = null;
    		
    		try{
            	// getMethod finds only public methods with exactly this parameter list.
            	method = bean.getClass().getMethod(sParams[2], new Class[] { String.class, String.class, Map.class });
    		}catch(NoSuchMethodException e)
    		{
    			throw new RuntimeException(new StringBuilder("值翻译时，对象没有参数符合要求的指定方法，对象beanID:").append(sParams[1]).append(",方法：").append(sParams[2]).toString(), e);
    		}catch(SecurityException e)
    		{
    			throw new RuntimeException(new StringBuilder("值翻译时，对象方法禁止访问，对象beanID:").append(sParams[1]).append(",方法：").append(sParams[2]).toString(), e);
    		}
    		
    		try{
    			// Any failure in the invoked method, including a non-String return that fails the
    			// cast, is rethrown wrapped with the bean id and method name.
    			return (String)method.invoke(bean, new Object[] { value, center_id, xmlMap });
    		}catch(Exception e)
    		{
    			throw new RuntimeException(new StringBuilder("值翻译时，调用对象方法发生异常，对象beanID:").append(sParams[1]).append(",方法：").append(sParams[2]).toString(), e);
    		}
    	}
    	
    	throw new RuntimeException(new StringBuilder("翻译对象值时候，不能识别翻译公式：").append(sFunc).toString());
    }

	/**
	 * Called by Spring; processTarValue needs this context to resolve the beans named in "java:"
	 * formulas.
	 */
	public void setApplicationContext(ApplicationContext context)
			throws BeansException {
		this.applicationContext = context;
	}
}
