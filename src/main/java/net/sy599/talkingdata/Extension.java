/*
 * Native extension entry point: each createContext call returns a new MyExtensionContext whatever
 * contextType is. initialize and dispose do nothing.
 */
package net.sy599.talkingdata;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {

    public FREContext createContext(String contextType) {
        return new MyExtensionContext();  //返回定义的 context
    }

    public void dispose() {
    }

    public void initialize() {
    }

}
