/*
 * Supplies AIR with one shared MyANEContext, created on the first createContext call and reused
 * afterwards. The function classes use it to push status events back to AIR.
 */
package com.sy599.appPatch.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyANEExtension implements FREExtension {

	public static MyANEContext context;

	@Override
	public FREContext createContext(String contextType) {
		if(context==null){
			context = new MyANEContext();
		}
		return context;
	}

	/**
	 * createContext must have run first; otherwise context is null and the dispatch throws.
	 */
	public static void dispatchCheckUpdateCompleteEvent(String path) {
    	context.dispatchStatusEventAsync("checkUpdateComplete",path);
	}
	
	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {
		
	}

}
