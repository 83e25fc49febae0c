/*
 * Evaluates JavaScript boolean conditions against a Java map. The constructor loads a
 * checkCondition function into a script engine, and checkMapCondition calls it with the map as
 * data and the condition text. That function evals the condition, so the expression reads fields
 * through data. The main method only lists the available script engines and runs a test print.
 */
package com.dorvotra.hygeia.etl.js;

import com.dorvotra.comm.exception.ApusException;

import java.util.List;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class JSUtils {

	/**
	 * Holds the helper script, which is evaluated once per instance, so each JSUtils keeps its own
	 * engine with the function defined.
	 */
	private String FUN_CHECK_CONDITION = "";

	private ScriptEngineManager manager;

	private ScriptEngine engine;

	public JSUtils() {
		manager = new ScriptEngineManager();
		engine = manager.getEngineByName("js");
		
        StringBuilder sb = new StringBuilder("");
        sb.append("function checkCondition(data, condition){")
                .append("var bRet = eval(condition);")
                .append("return bRet;")
                .append("};");

		FUN_CHECK_CONDITION = sb.toString();
		try {
			// If this eval fails, only the stack trace is printed; later checkMapCondition calls
			// then cannot find checkCondition and throw ApusException.
			engine.eval(FUN_CHECK_CONDITION);
		} catch (ScriptException e) {
			e.printStackTrace();
		}
	}

	public boolean checkMapCondition(Map m, String sCondition) {

		// The script result is cast to Boolean, so the condition must evaluate to a JavaScript
		// boolean.
		Invocable invocable = (Invocable) engine;
		
		try {
			// 调用
			Boolean result = (Boolean) invocable.invokeFunction(
					"checkCondition", m, sCondition );
			return result.booleanValue();

		} catch (NoSuchMethodException e) {
			// 将异常转化为自己的业务异常
			throw new ApusException(e);
		} catch (ScriptException e) {
			// 将异常转化为自己的业务异常
			throw new ApusException(e);
		}
	}

	public static void main(String[] args) {
        String languageName = "ECMAScript";
        String languageVersion = "1.6";
		ScriptEngineManager manager = new ScriptEngineManager();
		List<ScriptEngineFactory> factories = manager.getEngineFactories();
		ScriptEngine engine = null;
        for (ScriptEngineFactory factory : factories) {
            String language = factory.getLanguageName();  
            String version = factory.getLanguageVersion();  

            System.out.println(language + "," + version);  

            // Takes the first factory reporting exactly ECMAScript version 1.6; if none matches,
            // nothing is evaluated.
            if(language.equals(languageName) && version.equals(languageVersion)){  
            	engine = factory.getScriptEngine();
            	break;
            }  
        } 
        
        
        if (null != engine) {
    		try {
    			
    			engine.eval("print('Hello There')");
    			
    		} catch (ScriptException e) {
    			e.printStackTrace();
    		}
        }
	}

}
