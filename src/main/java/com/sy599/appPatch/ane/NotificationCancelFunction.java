/*
 * Cancels a scheduled notification by its integer id through the AlarmSender singleton,
 * initialising it with the current context first. Any exception is silently dropped, and null is
 * returned.
 */
package com.sy599.appPatch.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.sy599.ane.notification.AlarmSender;

public class NotificationCancelFunction implements FREFunction{
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try
		{
			AlarmSender.getInstance().init(context);
			int id = args[0].getAsInt();		
			AlarmSender.getInstance().cancel(id);
		}
		catch (Exception e) {}
		
		return null;
	}
}
