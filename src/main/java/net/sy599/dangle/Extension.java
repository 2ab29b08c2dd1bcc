/*
 * Extension entry point: every context type gets a new MyExtensionContext; initialize and dispose
 * do nothing.
 */
package net.sy599.dangle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		
		return new MyExtensionContext();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void initialize() {
		
	}

}
