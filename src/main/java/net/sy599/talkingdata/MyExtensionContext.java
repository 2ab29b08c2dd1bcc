/*
 * An AIR native-extension context that maps the ActionScript function names init, addTracking and
 * addException to their Java handlers; dispose releases nothing.
 */
package net.sy599.talkingdata;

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
		functionMap.put("init", new InitFuc());
		functionMap.put("addTracking", new AddTrackingFuc());
		functionMap.put("addException", new AddExceptionFuc());
		return functionMap;
	}

}
