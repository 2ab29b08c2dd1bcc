// Stand-in for the AIR runtime's com.adobe.fre API: a function the host calls by the name that
// FREContext.getFunctions maps to it.
package com.adobe.fre;

public interface FREFunction {

	FREObject call(FREContext context, FREObject[] args);
}
