// Stand-in for the AIR runtime's com.adobe.fre API (no registry serves its jar): the interface
// an extension's entry class implements; the host calls initialize, createContext and dispose.
package com.adobe.fre;

public interface FREExtension {

	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
