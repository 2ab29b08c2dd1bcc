/*
 * Gives the AIR runtime the extension's functions by name. getFunctions builds a new map of seven
 * function objects on each call, so every call hands out new instances. dispose releases nothing.
 */
package com.sy599.appPatch.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class MyANEContext extends FREContext {

	@Override
	public void dispose() {
		
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String,FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("init", new InitFunction());
		functionMap.put("checkUpdate", new CheckUpdateFunction());
		functionMap.put("checkLevelPatch", new CheckLevelPatchFunction());
		functionMap.put("assetsFileLoad", new AssetsFileLoadFunction());
		functionMap.put("vibration", new VibrationFunction());
		functionMap.put("notificationSend", new NotificationSendFunction());
		functionMap.put("notificationCancel", new NotificationCancelFunction());
		return functionMap;
	}

}
