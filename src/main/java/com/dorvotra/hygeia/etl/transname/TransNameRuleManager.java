package com.dorvotra.hygeia.etl.transname;

import com.dorvotra.comm.service.memory.MemoryDB;
import com.dorvotra.hygeia.etl.transname.pojo.SysTransformName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Caches rules per center. mapSrcTrans is keyed by src_name and holds types "0" and "1".
 * mapTarTrans is keyed by tar_name and holds types "0" and "2". Each name maps to its rules in
 * load order.
 */
public class TransNameRuleManager {
    
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	private Object refreshLock = new Object();
	
	private Map<String, Map> mapSrcTrans = new ConcurrentHashMap<String, Map>();
	
	private Map<String, Map> mapTarTrans = new ConcurrentHashMap<String, Map>();
    
	private MemoryDB memoryDB;
	
	private long refreshDateTime = 0;
	
	    
	public void init(){
		this.refreshLocalData();
	}
		
	/**
	 * Reloads only when the stamp in MemoryDB differs from the one recorded at the last load.
	 */
	@Scheduled(cron="0 0/1 * * * ?")//定时器 一分钟检测一次
	public void checkRefresh() {
		
		Long refreshNameRuleDate = memoryDB.getLong("REFRESH_TRANS_NAME_RULE_DATE");
		
		//判断是否刷新   否：直接返回  是：重新加载本地内存
		if (refreshDateTime == refreshNameRuleDate) {
			return;
		}
		
		this.refreshLocalData();
    }
	
	
	/**
	 * 刷新本地内存
	 */
	@SuppressWarnings("unchecked")
	public void refreshLocalData(){
		
		// Clearing and refilling happen under the lock the getters take, so a getter never sees a
		// half-built cache.
		synchronized(refreshLock) {
			
			mapSrcTrans.clear();
			mapTarTrans.clear();
			
			List<SysTransformName> list = (List<SysTransformName>) memoryDB.get("LIST_TRANS_NAME");
			//判断该内存中是否存在缓存数据  不存在：直接返回    存在：执行以下步骤
			if(list == null){
				// With no list, both caches stay empty and refreshDateTime keeps its old value, so
				// a differing stamp triggers another reload on the next check.
				return;
			}	
			
			logger.info("检测需要刷新本地内存中字段访问的配置规则数据,成功加载字段访问的配置规则："+list.size()+"条到内存");
			
			//装载配置规则
			for(int i=0;i<list.size();i++)
			{
				SysTransformName sysTransformName = list.get(i);
				
				// Both center maps are created for every rule, whatever its type. A center with
				// only type "2" rules still gets an empty source map, so getSrcTransRule returns
				// an empty map, not null.
				Map srcCenterMap = mapSrcTrans.get(sysTransformName.getCenter_id());
				if(srcCenterMap == null){
					srcCenterMap = new ConcurrentHashMap();
					mapSrcTrans.put(sysTransformName.getCenter_id(), srcCenterMap);
				}
				if( "0".equals(sysTransformName.getTransform_type()) || "1".equals(sysTransformName.getTransform_type()) )
				{
					List<SysTransformName> listSysTransformName = (List<SysTransformName>)srcCenterMap.get(sysTransformName.getSrc_name());
					if (listSysTransformName == null) {
						listSysTransformName = new ArrayList<SysTransformName>();
						srcCenterMap.put(sysTransformName.getSrc_name(), listSysTransformName);
					}
					listSysTransformName.add(sysTransformName);
				}
				
				Map tarCenterMap = mapTarTrans.get(sysTransformName.getCenter_id());
				if(tarCenterMap == null){
					tarCenterMap = new ConcurrentHashMap();
					mapTarTrans.put(sysTransformName.getCenter_id(), tarCenterMap);
				}
				if( "0".equals(sysTransformName.getTransform_type()) || "2".equals(sysTransformName.getTransform_type()) )
				{
					List<SysTransformName> listSysTransformName = (List<SysTransformName>)tarCenterMap.get(sysTransformName.getTar_name());
					if (listSysTransformName == null) {
						listSysTransformName = new ArrayList<SysTransformName>();
						tarCenterMap.put(sysTransformName.getTar_name(), listSysTransformName);
					}
					listSysTransformName.add(sysTransformName);
				}
			}
			
			// Once recorded, this stamp makes checkRefresh skip reloads until MemoryDB holds a
			// different value.
			refreshDateTime = memoryDB.getLong("REFRESH_TRANS_NAME_RULE_DATE");
		}
	}
	
	
	
	
	public MemoryDB getMemoryDB() {
		return memoryDB;
	}

	public void setMemoryDB(MemoryDB memoryDB) {
		this.memoryDB = memoryDB;
	}

	/**
	 * 返回字段配置信息
	 * @param center_id
	 * @return
	 */
	public Map<String, List<SysTransformName>> getSrcTransRule(String center_id) {
		
		synchronized(refreshLock) {		
			return mapSrcTrans.get(center_id);
		}
	}

	public Map<String, List<SysTransformName>> getTarTransRule(String center_id) {
		
		synchronized(refreshLock) {		
			return mapTarTrans.get(center_id);
		}
	}
}
