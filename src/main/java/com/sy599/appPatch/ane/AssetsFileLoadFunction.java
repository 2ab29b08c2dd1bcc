/*
 * Loads a file's bytes for the AIR side and returns them as a ByteArray. The relative path from
 * the first argument is looked up first under SanGuoEntry.assetsFordorPath, so a file placed there
 * takes precedence over the copy bundled in the APK assets. Any failure is logged and yields null.
 */
package com.sy599.appPatch.ane;

import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import net.sy599.xsanguo.entry.SanGuoEntry;

public class AssetsFileLoadFunction  implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String path = args[0].getAsString();
			File f = new File(SanGuoEntry.assetsFordorPath+File.separator+path);
			InputStream in = null;
			if(f.exists()){
				in = new FileInputStream(f);
			}else{
				in = context.getActivity().getAssets().open(path);
			}
			
			// The buffer is sized from available() and filled by a single read call, so the result
			// is as long as available() reported.
			byte[] buffer = new byte[in.available()];  
	        in.read(buffer);  
	        in.close(); 
	        
			FREByteArray array = FREByteArray.newByteArray(); 
	        // The length is set before acquire so that getBytes exposes a buffer large enough for
	        // the whole copy; acquire and release bracket the direct access.
	        array.setProperty("length", FREObject.newObject(buffer.length));
	        array.acquire();
	        ByteBuffer byteBuffer = array.getBytes();
	        byteBuffer.put(buffer);
	        array.release();
	        return array;
		} catch (Exception e) {
			Log.i("FileLoadFunction", "Error:"+e.getMessage());
		}
		return null;
	}

}
