/*
 * Maps the ActionScript function names init, login, logout, charge, exit, showToolBar and
 * hideToolBar to their handlers. Each getFunctions call builds a new map with new handler objects;
 * dispose does nothing.
 */
package net.sy599.dangle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class MyExtensionContext extends FREContext {

	@Override
	public void dispose() {
		
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String,FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("init", new InitFuc());//初始化
		functionMap.put("login", new LoginFuc());//login
		functionMap.put("logout", new LogoutFuc());//logout
		functionMap.put("charge", new ChargeFuc());//charge
		functionMap.put("exit", new ExitFuc());//exit
		functionMap.put("showToolBar", new ShowToolBarFuc());//showToolBar
		functionMap.put("hideToolBar", new HideToolBarFuc());//hideToolBar
		
		return functionMap;
	}

}
