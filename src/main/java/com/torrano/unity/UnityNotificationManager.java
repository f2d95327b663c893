/*
 * Schedules local notifications with AlarmManager and posts them when the alarm broadcast comes
 * back to this same receiver. InitEvent parses an event string into the static eventList and
 * schedules each entry by type: 1 repeats daily, 2 repeats weekly, 4 fires once after a number of
 * days, and any other type is skipped. SetNotification and SetRepeatingNotification instead
 * schedule alarms straight from their arguments. Every alarm's PendingIntent uses the notification
 * id as its request code, so scheduling again with the same id replaces the alarm. onReceive later
 * posts the notification under that same id.
 */
package com.torrano.unity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamerix.online.R;
import com.torrano.notification.EventInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class UnityNotificationManager extends BroadcastReceiver {
	/**
	 * Holds the events from the latest InitEvent call. SetSingleNotification searches this list,
	 * so it finds nothing until InitEvent has run.
	 */
	static private ArrayList<EventInfo> eventList = new ArrayList<EventInfo>();
	/**
	 * Milliseconds in one day (24 x 60 x 60 x 1000). Multiplied by 7 it gives the weekly interval,
	 * which still fits in an int.
	 */
	static private int DayTime = 86400000;
	static public void InitEvent(String unityClass,String evtStr)
	{
		MainActivity.getInstance().callUnity(UnityMethod.AppendLog,"InitEvent"+evtStr);
		
		// Each call replaces the previous event set, but events left out of the new string keep
		// any alarms set earlier.
		eventList.clear();
		PraseStrToEvtInfo(evtStr);
		
		final int length = eventList.size();
		
		for(int i = 0;i<length;i++)
		{
			EventInfo evtInfo =  eventList.get(i);
			switch(evtInfo.type)
			{
			case 1:
				SetDayNotice(unityClass,evtInfo);
				break;
			case 2:
				SetWeekNotice(unityClass,evtInfo);
				break;
			case 4:
				SetOnLoginNotice(unityClass,evtInfo);
				break;
			}
		}
	}
	
	static public void SetNotification(int id,String unityClass,long delay,String title,String message,String ticker,int sound,int vibrate,int lights)
	{
		SetNotification(id,unityClass,delay,title,message,ticker,sound,vibrate,lights,"notify_icon_big","notify_icon_small",0xaa66cc);
	}
	
	static public void SetNotification(int id,String unityClass,long delay,String title,String message,String ticker,int sound,int vibrate,int lights,String largeIconResource,String smallIconResource,int bgColor)
	{ 
	 	Activity currentActivity = UnityPlayer.currentActivity;
	 	AlarmManager am = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);
	 	
	 	Intent intent = new Intent(currentActivity, UnityNotificationManager.class);
	 	intent.putExtra("ticker", ticker);
	 	intent.putExtra("title", title);
	 	intent.putExtra("content", message);
	 	intent.putExtra("id", id);
	 	intent.putExtra("color", bgColor);
	 	// Only the value 1 turns sound, vibrate or lights on.
	 	intent.putExtra("sound", sound==1?true:false);
	 	intent.putExtra("vibrate", vibrate==1?true:false);
	 	intent.putExtra("lights", lights==1?true:false);
	 	intent.putExtra("l_icon", largeIconResource);
	 	intent.putExtra("s_icon", smallIconResource);
	 	intent.putExtra("unityClass", unityClass);
	 	
	 	// Sets a one-shot wake-up alarm at now plus delay milliseconds. FLAG_UPDATE_CURRENT
	 	// replaces the extras of an existing PendingIntent that has the same id.
	 	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+delay,
	 			PendingIntent.getBroadcast(currentActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	static private void SetDayNotice(String unityClass ,EventInfo evtInfo)
	{
		MainActivity.getInstance().callUnity(UnityMethod.AppendLog," enter SetDayNotice");
		 
		Activity currentActivity = UnityPlayer.currentActivity;
	 	
	 	Intent intent = new Intent(currentActivity, UnityNotificationManager.class);
	 	intent.putExtra("id", evtInfo.getId());
	 	intent.putExtra("type", evtInfo.getType());
	 	intent.putExtra("title", evtInfo.getTitle());
	 	intent.putExtra("content", evtInfo.getContent());
	 	intent.putExtra("month", evtInfo.getMonth());
	 	intent.putExtra("day", evtInfo.getDay());
	 	intent.putExtra("hour", evtInfo.getHour());
	 	intent.putExtra("min", evtInfo.getMin());
	 	intent.putExtra("unityClass", unityClass);
	 	
	 	
	 	//设置定时通知服务
	 	AlarmManager am = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);
	 	PendingIntent pi;
	 	
	 	Calendar calendar = Calendar.getInstance();  
	 	calendar.setTimeInMillis(System.currentTimeMillis()); 
	 	
	 	pi = PendingIntent.getBroadcast(currentActivity, evtInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	 	
	 	// Moves today's date to hour:min:00.000, and shifts it a day ahead if that time has
	 	// passed. With the clock at 20:00, an 08:30 event first fires tomorrow at 08:30.
	 	calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
	 	calendar.set(Calendar.MINUTE,evtInfo.getMin());	
	 	calendar.set(Calendar.SECOND, 0);
	 	calendar.set(Calendar.MILLISECOND, 0);
	 	long alramtime = calendar.getTimeInMillis();
	 	
	 	if(alramtime<System.currentTimeMillis())
	 		alramtime += DayTime;
	 	
	 	// The PendingIntent is built before this check so that cancel matches the one an earlier
	 	// active call registered.
	 	if(evtInfo.isActive == 0)
	 	{
	 		am.cancel(pi);
	 	}
	 	else
	 	{	 		
	 		MainActivity.getInstance().callUnity(UnityMethod.AppendLog,"SetDayNotice:"+alramtime);
	 		am.setRepeating(AlarmManager.RTC_WAKEUP,alramtime,DayTime,pi); 
	 	}
	}
	private static void SetWeekNotice(String unityClass ,EventInfo evtInfo)
	{
		 
		Activity currentActivity = UnityPlayer.currentActivity;
	 	 	
	 	Intent intent = new Intent(currentActivity, UnityNotificationManager.class);
	 	intent.putExtra("id", evtInfo.getId());
	 	intent.putExtra("type", evtInfo.getType());
	 	intent.putExtra("title", evtInfo.getTitle());
	 	intent.putExtra("content", evtInfo.getContent());
	 	intent.putExtra("month", evtInfo.getMonth());
	 	intent.putExtra("day", evtInfo.getDay());
	 	intent.putExtra("hour", evtInfo.getHour());
	 	intent.putExtra("min", evtInfo.getMin());
	 	intent.putExtra("unityClass", unityClass);
	 	
	 	//设置定时通知服务
	 	AlarmManager am = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);
	 	PendingIntent pi;
	 	
	 	Calendar calendar = Calendar.getInstance();  
	 	calendar.setTimeInMillis(System.currentTimeMillis()); 
	 	
	 	pi = PendingIntent.getBroadcast(currentActivity, evtInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	 	
	 	// Event day 0 maps to Calendar.SUNDAY (1) and day 6 to SATURDAY (7). The date moves within
	 	// the current week, so a weekday already past is pushed seven days ahead.
	 	calendar.set(Calendar.DAY_OF_WEEK, evtInfo.getDay() + 1);
	 	calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
	 	calendar.set(Calendar.MINUTE,evtInfo.getMin());	
	 	calendar.set(Calendar.SECOND, 0);
	 	calendar.set(Calendar.MILLISECOND, 0);
	 	long alramtime = calendar.getTimeInMillis();
	 	
	 	if(alramtime<System.currentTimeMillis())
	 		alramtime += DayTime*7;
	 	
	 	if(evtInfo.isActive == 0)
	 	{
	 		am.cancel(pi);
	 	}
	 	else
	 	{
	 		MainActivity.getInstance().callUnity(UnityMethod.AppendLog,"SetDayNotice:"+alramtime);
	 		am.setRepeating(AlarmManager.RTC_WAKEUP,alramtime,DayTime*7,pi); 
	 	}
	}
	
	
	private static void SetOnLoginNotice(String unityClass ,EventInfo evtInfo)
	{
		Activity currentActivity = UnityPlayer.currentActivity;
	 	 	
	 	Intent intent = new Intent(currentActivity, UnityNotificationManager.class);
	 	intent.putExtra("id", evtInfo.getId());
	 	intent.putExtra("type", evtInfo.getType());
	 	intent.putExtra("title", evtInfo.getTitle());
	 	intent.putExtra("content", evtInfo.getContent());
	 	intent.putExtra("month", evtInfo.getMonth());
	 	intent.putExtra("day", evtInfo.getDay());
	 	intent.putExtra("hour", evtInfo.getHour());
	 	intent.putExtra("min", evtInfo.getMin());
	 	intent.putExtra("unityClass", unityClass);
	 	
	 	//设置定时通知服务
	 	AlarmManager am = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);
	 	 
	 	PendingIntent pi = PendingIntent.getBroadcast(currentActivity, evtInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	 	 
	 	// The previous alarm for this id is always cancelled, so an inactive event only clears it.
	 	am.cancel(pi);
	 	 
	 	if(evtInfo.isActive != 0)
	 		am.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + (long)evtInfo.getDay() * DayTime, pi);
	}
	
	/**
	 * Each '#'-separated record holds nine '@'-separated fields: id, type, title, content, month,
	 * day, hour, min and isActive. For example, 5@1@Hi@Wake up@0@0@8@30@1 is a daily event with id
	 * 5 at 08:30. A title or content containing '@' shifts the fields. A short record or a
	 * non-numeric number throws, which leaves the records parsed so far in eventList and schedules
	 * none of them.
	 */
	private static void PraseStrToEvtInfo(String evtStr)
	{
		MainActivity.getInstance().callUnity(UnityMethod.AppendLog,"enter PraseStrToEvtInfo");
		// A null or empty string leaves eventList empty, so InitEvent schedules nothing.
		if(evtStr == null || evtStr.isEmpty())
			return ;
		
		MainActivity.getInstance().callUnity(UnityMethod.AppendLog,"skip PraseStrToEvtInfo filter contiditon");
		 
		String[] params = evtStr.split("#");
		
		final int evtLength = params.length;
		
		MainActivity.getInstance().callUnity(UnityMethod.AppendLog," PraseStrToEvtInfo length"+evtLength);
		
	 	for(int i = 0 ;i<evtLength;i++)
     	{
     		String [] evtParms = params[i].split("@");
     		
     		EventInfo evtInfo = new EventInfo(); 
     		evtInfo.id = Integer.parseInt(evtParms[0]);
     		evtInfo.type = Integer.parseInt(evtParms[1]);
     		evtInfo.title = evtParms[2];
     		evtInfo.content = evtParms[3];
     		evtInfo.month = Integer.parseInt(evtParms[4]);
     		evtInfo.day=Integer.parseInt(evtParms[5]);
     		evtInfo.hour = Integer.parseInt(evtParms[6]);
     		evtInfo.min = Integer.parseInt(evtParms[7]);
     		evtInfo.isActive = Integer.parseInt(evtParms[8]);
     		
     		MainActivity.getInstance().callUnity(UnityMethod.AppendLog,evtInfo.title + evtInfo.hour+evtInfo.min);
     		eventList.add(evtInfo); 
     	}
	}
	
	/**
	 * Repeats every rep milliseconds, starting at now plus delay. Because flags is 0, an existing
	 * PendingIntent for the same id keeps its old extras instead of taking these.
	 */
	static public void SetRepeatingNotification(int id,String unityClass,long delay,String title,String message,String ticker,long rep,int sound,int vibrate,int lights,String largeIconResource,String smallIconResource,int bgColor)
	{   	 
	 	Activity currentActivity = UnityPlayer.currentActivity;
	 	AlarmManager am = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);

	 	Intent intent = new Intent(currentActivity, UnityNotificationManager.class);	
	 	intent.putExtra("ticker", ticker);
	 	intent.putExtra("title", title);
	 	intent.putExtra("content", message);
	 	intent.putExtra("id", id);
	 	intent.putExtra("color", bgColor);
	 	intent.putExtra("sound", sound==1?true:false);
	 	intent.putExtra("vibrate", vibrate==1?true:false);
	 	intent.putExtra("lights", lights==1?true:false);
	 	intent.putExtra("l_icon", largeIconResource);
	 	intent.putExtra("s_icon", smallIconResource);
	 	intent.putExtra("unityClass", unityClass);
	 	
	 	am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+delay,rep,
	 			PendingIntent.getBroadcast(currentActivity, id , intent, 0));
	}
	
	/**
	 * Runs when an alarm fires and builds a notification from the title and content extras.
	 * Tapping the notification opens the activity class named in the unityClass extra.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager)context
				.getSystemService(Context.NOTIFICATION_SERVICE); 
		
		String unityClass  = intent.getStringExtra("unityClass");
		String title = intent.getStringExtra("title");
		String messageString = intent.getStringExtra("content");
		// Posting under the event id means a later notification with the same id replaces this
		// one; a missing id falls back to 0.
		int id = intent.getIntExtra("id", 0);
		Class<?> unityClassActivity = null;
		try {
			unityClassActivity = Class.forName(unityClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		Intent notificationIntent = new Intent(context, unityClassActivity); 
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, notificationIntent,0);
		Notification notification = new Notification(R.drawable.app_banner, messageString,
				System.currentTimeMillis());
		
		// DEFAULT_ALL plays the default sound, vibration and lights, and FLAG_AUTO_CANCEL removes
		// the notification once it is tapped.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	 
		notification.setLatestEventInfo(context.getApplicationContext(), title,
				messageString, contentIntent);
		
		notificationManager.notify(id, notification);
	}
	
	/**
	 * Reschedules one event from eventList as a daily notice, whatever its type. If several
	 * entries share the id the last one wins, and an unknown id does nothing.
	 */
	static public void SetSingleNotification(String unityClass,int id)
	{
		final int length = eventList.size();
		
		EventInfo setInfo = null;
		
		for(int i = 0;i<length;i++)
		{
			EventInfo evtInfo =  eventList.get(i);
			
			if(evtInfo.id == id)
				setInfo = evtInfo;
		}
		
		if(setInfo != null)
			SetDayNotice(unityClass,setInfo);
	}
	
	/**
	 * Cancels the alarm registered under this request code. PendingIntent matching ignores extras,
	 * so this bare intent matches one that was built with full extras.
	 */
	static public void CancelNotification(int id)
	{
		Activity currentActivity = UnityPlayer.currentActivity;
	 	AlarmManager am = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(currentActivity, UnityNotificationManager.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity,id,intent,0);
		am.cancel(pendingIntent);
	}
}
