package com.sy599.appPatch.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.sy599.ane.notification.AlarmSender;

public class NotificationSendFunction implements FREFunction{
	
	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject retFRE = null;
		try
		{
			AlarmSender.getInstance().init(arg0);
			int id = arg1[0].getAsInt();		
			long delayTime = (long)arg1[1].getAsDouble();
			String title = arg1[2].getAsString();
			String message = arg1[3].getAsString();
			
			AlarmSender.getInstance().send(id,delayTime,title,message);
		}
		catch (Exception e) {}
		
		return retFRE;
	}
}
