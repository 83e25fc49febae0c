/*
 * Keeps a local copy of the value-translation rules held in MemoryDB, grouped by center id and
 * then by field name, and rebuilds it when the shared refresh timestamp changes. init loads it
 * once. checkRefresh runs every minute, compares the stored timestamp with the one in MemoryDB and
 * reloads on any difference. refreshLocalData and getTransRule share refreshLock, so a reader
 * never sees the map between its clear and its rebuild.
 */
package com.dorvotra.hygeia.etl.transvalue;

import com.dorvotra.comm.service.memory.MemoryDB;
import com.dorvotra.hygeia.etl.transvalue.pojo.SysTransformValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;

public class TransValueRuleManager 
{
	/**
     * log.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 刷新本地缓存锁.
     */
    private Object refreshLock = new Object();
    
    /**
     * Maps center_id to an inner map of data_name to rules, kept in the order MemoryDB listed
     * them; doTransValue applies the first rule that matches, so this order decides precedence.
     */
    private Map<String, Map> mapTrans = new ConcurrentHashMap<String, Map>();
    
    private MemoryDB memoryDB;

    /**
     * Timestamp of the last completed load; it stays 0 until a load first reaches the end of
     * refreshLocalData.
     */
    private long refreshDateTime = 0L;
    
    public void init()
    {
    	refreshLocalData();
    }
    
	@Scheduled(cron = "0 0/1 * * * ?")
    public void checkRefresh()
    {
    	Long refreshValueRuleDate = memoryDB.getLong("REFRESH_TRANS_VALUE_RULE_DATE");
		if (refreshDateTime ==  refreshValueRuleDate)
    	{
    		return ;
    	}
    	
    	refreshLocalData();
    }
    
    public void refreshLocalData()
    {
    	synchronized(refreshLock){
    		mapTrans.clear();
    		List<SysTransformValue> list = (List<SysTransformValue>)memoryDB.get("LIST_TRANS_VALUE");
    		// With no list in MemoryDB the cache stays empty and the timestamp is not updated, so
    		// the next checkRefresh tries again.
    		if (list == null)
    		{
    			return;
    		}
    		logger.info(new StringBuilder("检测需要刷新本地内存中值翻译的配置规则数据,成功加载值翻译的配置规则：").append(list.size()).append("条到内存").toString());
    		for (int i = 0; i < list.size(); i ++)
    		{
    			SysTransformValue sysTransformValue = list.get(i);
    			
    			Map centerMap = mapTrans.get(sysTransformValue.getCenter_id());
    			if (centerMap == null)
    			{
    				centerMap = new ConcurrentHashMap();
    				mapTrans.put(sysTransformValue.getCenter_id(), centerMap);
    			}
    			
    			List<SysTransformValue> sysTransformValueList = (List<SysTransformValue>)centerMap.get(sysTransformValue.getData_name());
    			if (sysTransformValueList == null)
    			{
    				sysTransformValueList = new ArrayList<SysTransformValue>();
    				centerMap.put(sysTransformValue.getData_name(), sysTransformValueList);
    			}
    			
    			sysTransformValueList.add(sysTransformValue);
    		}
    	}
    	refreshDateTime = memoryDB.getLong("REFRESH_TRANS_VALUE_RULE_DATE");
    }
	
	
	public MemoryDB getMemoryDB() {
		return memoryDB;
	}

	public void setMemoryDB(MemoryDB memoryDB) {
		this.memoryDB = memoryDB;
	}

	//返回值，需要进行线程隔离，对象内部数据禁止被修改
	public Map<String, List<SysTransformValue>> getTransRule(String center_id)
	{
		// Returns the live inner map, not a copy, so callers must only read it.
		synchronized(refreshLock){
			Map<String, List<SysTransformValue>> mapCenterTransRule = mapTrans.get(center_id);
			
			return mapCenterTransRule;
		}
	}
}
