package com.sy599.appPatch.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.sy599.ane.notification.AlarmSender;

public class NotificationCancelFunction implements FREFunction{
	
	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject retFRE = null;
		try
		{
			AlarmSender.getInstance().init(arg0);
			int id = arg1[0].getAsInt();		
			AlarmSender.getInstance().cancel(id);
		}
		catch (Exception e) {}
		
		return retFRE;
	}
}
