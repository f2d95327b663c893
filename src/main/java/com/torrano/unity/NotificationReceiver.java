/*
 * Decides, on each alarm broadcast, whether to post a status-bar notice based on the "type" extra.
 * Type 1 shows only within ten minutes of its "hour" and "min", and type 2 only on its "day". Type
 * 4 first cancels the alarms with request codes 1 to 3. Every other type passes without a check.
 * The notice is posted only when the app is not in front, and tapping it reopens MainActivity.
 */
package com.torrano.unity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamerix.online.R;
import java.util.Calendar;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver{

	@Override
	public void onReceive( Context context, Intent intent)  { 
		int eventtype = intent.getIntExtra("type", 0);
		// 类型 4 为未登录提醒：先取消每日通知，再照常发出提醒
		if(eventtype!=4){
			long time = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();  
			mCalendar.setTimeInMillis(time);
	        if(eventtype == 1){
	        	// Both times are minutes since midnight. For example, hour 20 and min 30 give
	        	// 1230: at 20:38 (1238) the gap is 8 and the notice shows, while at 20:45 (1245)
	        	// the gap is 15 and it is dropped. The gap does not wrap past midnight.
	        	int trigerTime = intent.getIntExtra("hour", 0)*60+intent.getIntExtra("min", 0);
	        	int curTime = mCalendar.get(Calendar.HOUR_OF_DAY)*60+mCalendar.get(Calendar.MINUTE);
	        	if(Math.abs(trigerTime-curTime)>10){
	        		return;
	        	}
	        }
	        if(eventtype == 3){
	        	
	        }
	        else if(eventtype == 2){
	        	int targetWeek = intent.getIntExtra("day", 0);
	        	// Calendar counts Sunday as 1, so "day" counts from zero starting at Sunday; for
	        	// example, day 1 matches only Monday (2).
	        	if(targetWeek+1!=mCalendar.get(Calendar.DAY_OF_WEEK)){
	        		return;
	        	}
	        }
		} 
		else{
			CancelDayNotice(context);
		}
		notification(intent.getIntExtra("id", 0),
				context,
				intent.getStringExtra("title"), 
				intent.getStringExtra("content"));
	}  
    protected boolean isTopActivity(Context ct) {  
        String packageName=ct.getPackageName();  
        ActivityManager activityManager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE); 
        // Only the top task is fetched. The app counts as in front when that task's top activity
        // belongs to this package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);  
        if (tasksInfo.size() > 0) {  
            // 应用程序位于堆栈的顶层  
            if (packageName.equals(tasksInfo.get(0).topActivity  
                    .getPackageName())) {  
                return true;  
            }  
        }  
        return false;  
    }
	private void notification(int id,Context ct,String title,String content) { 
		boolean isTop = isTopActivity(ct);  
        // This log is sent for every attempt, including those skipped because the app is in front.
        MainActivity.getInstance().callUnity("AppendLog", "enter notification0 : title"+title +"context : "+content); 
        if (!isTop) {  
            // 倘若应用程序并不位于堆栈的最顶层  
            // 执行自定义操作  
            MainActivity.getInstance().callUnity("AppendLog", "enter notification1 : title"+title +"context : "+content); 
            NotificationManager notificationManager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);  
		       // 定义Notification的各种属性  
		       Notification notification =new Notification(  
		    		   R.drawable.app_icon, //icon图标  
		    		   content, //状态栏的显示的信息  
		    		   System.currentTimeMillis() //系统显示时间  
		    		   );
		       notification.defaults= Notification.DEFAULT_ALL; 
		       // Replaces the flags with auto-cancel so that a tap dismisses the notice. notify
		       // then replaces any earlier notice that has the same id.
		       notification.flags=Notification.FLAG_AUTO_CANCEL;  
		       //设置可以清除  
	       Intent notificationIntent=new Intent(Intent.ACTION_MAIN);  
	       notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
	       notificationIntent.setClass(ct , MainActivity.class);  
	       // The launcher action and category, together with these flags, bring the app's existing
	       // task forward when tapped.
	       notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
	       //PendingIntent:保留intent通知，在指定时间触发事件，可用于当前activity关闭后，仍然可运行启动另一个activity  
	        
	       PendingIntent contentIntent = PendingIntent.getActivity(ct.getApplicationContext(), 0,notificationIntent, 0);
	       
	       notification.setLatestEventInfo(ct.getApplicationContext(), title, content, contentIntent);
	       notificationManager.notify(id, notification);  
        }  

	}
	private void CancelDayNotice(Context ct){

		AlarmManager am;   
		am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE); 
		Intent i = new Intent("game.ACTION_EVENT_ALARM"); 
		// Cancelling matches on both action and request code. Each of the three alarms is
		// therefore rebuilt with the same "game.ACTION_EVENT_ALARM" action and its code 1, 2 or 3
		// before cancel.
		PendingIntent sender = PendingIntent.getBroadcast(ct, 1, i,PendingIntent.FLAG_UPDATE_CURRENT);   
		am.cancel(sender); 
		sender = PendingIntent.getBroadcast(ct, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);   
		am.cancel(sender);  
		sender = PendingIntent.getBroadcast(ct, 3, i, PendingIntent.FLAG_UPDATE_CURRENT);   
		am.cancel(sender);   
	}
}
