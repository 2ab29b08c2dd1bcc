/*
 * Schedules a notification through the AlarmSender singleton from four AIR arguments: id, time,
 * title and message. Errors are swallowed, and null is returned.
 */
package com.sy599.appPatch.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.sy599.ane.notification.AlarmSender;

public class NotificationSendFunction implements FREFunction{
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try
		{
			AlarmSender.getInstance().init(context);
			int id = args[0].getAsInt();		
			// AIR numbers arrive as doubles, so the time is truncated to a long; for example,
			// 1500.9 becomes 1500.
			long time = (long)args[1].getAsDouble();
			String title = args[2].getAsString();
			String message = args[3].getAsString();
			
			AlarmSender.getInstance().send(id,time,title,message);
		}
		catch (Exception e) {}
		
		return null;
	}
}
