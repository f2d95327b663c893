/*
 * Schedules local notification alarms through the system AlarmManager from one serialized event
 * string. InitEvent must run first: it stores the context and alarm service that every Set method
 * uses, parses the string into eventlist, then schedules each event by its type code as a daily,
 * weekly or after-login alarm, or keeps it for later SetConditionNotice calls. Each alarm is a
 * broadcast with action ACTION_EVENT_ALARM carrying the event's fields as extras, with the event
 * id as the PendingIntent request code, so scheduling or cancelling the same id again acts on the
 * earlier alarm. Only the first InitEvent call on the shared instance has any effect.
 */
package com.torrano.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torrano.unity.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationManager {

    /**
     * A receiver must filter on this action to get any of the alarms set here.
     */
    public static final String ACTION_EVENT_ALARM = "game.ACTION_EVENT_ALARM";
    /**
     * The switch in InitEvent matches the literals 1 to 4, not these fields, so changing these
     * values does not change scheduling.
     */
    public static int EveryDayEvent =1;
    public static int WeekEvent =2;
    public static int ConditionEvent =3;
    public static int NoLoginEvent =4;
    /**
     * One day in milliseconds, used both as the repeat interval and to push a time that has
     * already passed forward.
     */
    private final int DayTime = 24*60*60*1000;//86400000
    /**
     * Created lazily by the first getInstance call and then shared.
     */
    public static NotificationManager uniqueInstance =null;
    private Context ct ;
    private ArrayList<EventInfo> eventlist = new ArrayList<EventInfo>();
    /**
     * The type-3 event found by InitEvent; while it stays null, SetConditionNotice does nothing.
     */
    private EventInfo ConditionEvtInfo =null;
    private AlarmManager am ;
    /**
     * Once true, later InitEvent calls are ignored, including their event strings.
     */
    private boolean Inited =false;

    private NotificationManager() {
    }

    public static NotificationManager getInstance() {
        if(uniqueInstance == null){
            uniqueInstance = new NotificationManager();
        }
        return uniqueInstance;
    }

    public void InitEvent(Context ct,String evtStr){
        MainActivity.getInstance().callUnity("AppendLog", "notification start InitEvent");
        if(!Inited){
            Inited = true;
            // The alarm service and context must be stored before the Set methods below run, since
            // they read these fields.
            this.am = (AlarmManager)ct.getSystemService(Context.ALARM_SERVICE);
            this.ct = ct;
            PraseStrToEvt(evtStr);
            int leng = eventlist.size();
            for(int i=0;i<leng;i++){
                EventInfo evtInfo = eventlist.get(i);
                switch (evtInfo.type){
                    case 1:
                        SetDayNotice(evtInfo);
                        break;
                    case 2:
                        SetWeekNotice(evtInfo);
                        break;
                    case 3:
                        // If the string holds several type-3 events, only the last one is kept.
                        ConditionEvtInfo = evtInfo;
                        break;
                    case 4:
                        SetOnLoginNotice(evtInfo);
                        break;
                }
            }
        }
    }

    /**
     * Each event needs nine '@' fields in order: id, type, title, content, month, day, hour, min,
     * isActive; for example "5@1@T@C@0@0@20@30@1" is an active daily alarm at 20:30 with id 5.
     * Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric field makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void PraseStrToEvt(String evtStr){
        if(evtStr == null || evtStr == ""){
            return;
        }
        if(evtStr.indexOf("@") == -1){
            return;
        }

        // events are separated by '#', fields within an event by '@'
        String[] params = evtStr.split("#");
        int evtLeng = params.length;

        for(int i=0;i<evtLeng;i++){
            String[] evtParms = params[i].split("@");
            EventInfo evtInfo = new EventInfo();
            evtInfo.id = Integer.parseInt( evtParms[0]);
            evtInfo.type =  Integer.parseInt( evtParms[1]);
            evtInfo.title =  evtParms[2];
            evtInfo.content =  evtParms[3];
            evtInfo.month =  Integer.parseInt( evtParms[4]);
            evtInfo.day =  Integer.parseInt( evtParms[5]);
            evtInfo.hour =  Integer.parseInt( evtParms[6]);
            evtInfo.min =  Integer.parseInt( evtParms[7]);
            evtInfo.isActive =  Integer.parseInt( evtParms[8]);
            eventlist.add(evtInfo);
        }
        MainActivity.getInstance().callUnity("AppendLog", "notification start PraseStrToEvt == "+evtStr);
    }

    //每日提醒 month day 无效
    private void SetDayNotice(EventInfo evtInfo){
        // The alarm is set for hour:min today, or for the same time tomorrow if that has passed,
        // and it repeats every 24 hours; if now is 21:00 and the event is 20:30, the first alarm
        // fires tomorrow at 20:30.
        Intent intent = new Intent(ACTION_EVENT_ALARM);
        intent.putExtra("id",evtInfo.getId());
        intent.putExtra("type",evtInfo.getType());
        intent.putExtra("title",evtInfo.getTitle());
        intent.putExtra("content",evtInfo.getContent());
        intent.putExtra("day",evtInfo.getDay());
        intent.putExtra("month",evtInfo.getMonth());
        intent.putExtra("hour",evtInfo.getHour());
        intent.putExtra("min",evtInfo.getMin());
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The request code is the event id, so events of different types that share an id use the
        // same PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        calendar.set(Calendar.HOUR_OF_DAY,evtInfo.getHour());
        calendar.set(Calendar.MINUTE,evtInfo.getMin());
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        long alramtime = calendar.getTimeInMillis();
        if(alramtime<System.currentTimeMillis()){
            alramtime += DayTime;
        }

        // An inactive event cancels any alarm already set for its id instead of scheduling one.
        if(evtInfo.isActive==0){
            am.cancel(pi);
        }else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime, DayTime, pi);
        }
    }

    //每周提醒
    private void SetWeekNotice(EventInfo evtInfo){
        // day 0 to 6 maps to Calendar.SUNDAY (1) through SATURDAY (7) by adding one, so day 1
        // means Monday.
        Intent intent = new Intent(ACTION_EVENT_ALARM);
        intent.putExtra("id",evtInfo.getId());
        intent.putExtra("type",evtInfo.getType());
        intent.putExtra("title",evtInfo.getTitle());
        intent.putExtra("content",evtInfo.getContent());
        intent.putExtra("day",evtInfo.getDay());
        intent.putExtra("month",evtInfo.getMonth());
        intent.putExtra("hour",evtInfo.getHour());
        intent.putExtra("min",evtInfo.getMin());
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Setting DAY_OF_WEEK stays in the current calendar week, which can give a time in the
        // past; the check below then adds one week.
        calendar.set(Calendar.DAY_OF_WEEK,evtInfo.getDay()+1);
        calendar.set(Calendar.HOUR_OF_DAY,evtInfo.getHour());
        calendar.set(Calendar.MINUTE,evtInfo.getMin());
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        long alramtime = calendar.getTimeInMillis();
        // For example, if today is Wednesday and day is 1, this week's Monday has passed, so the
        // first alarm moves to next Monday.
        if(alramtime<System.currentTimeMillis()){
            alramtime += DayTime*7;
        }

        if(evtInfo.isActive==0){
            am.cancel(pi);
        }else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime, DayTime * 7, pi);
        }
    }

    //上次登录指定天数后提醒
    private void SetOnLoginNotice(EventInfo evtInfo){
        // This is a one-shot alarm set to day days from now; hour and min go into the extras but
        // do not affect the timing.
        Intent intent = new Intent(ACTION_EVENT_ALARM);
        intent.putExtra("id",evtInfo.getId());
        intent.putExtra("type",evtInfo.getType());
        intent.putExtra("title",evtInfo.getTitle());
        intent.putExtra("content",evtInfo.getContent());
        intent.putExtra("day",evtInfo.getDay());
        intent.putExtra("month",evtInfo.getMonth());
        intent.putExtra("hour",evtInfo.getHour());
        intent.putExtra("min",evtInfo.getMin());
        PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling first clears any earlier alarm for this id, so the countdown always starts
        // from now, and an inactive event stays cancelled.
        am.cancel(pi);
        if(evtInfo.isActive==0){
        }else {
            // The cast to long makes the product a long; for example, day 3 gives now + 259200000
            // ms.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(long)evtInfo.getDay()*DayTime, pi);
        }
    }

    //进度记录时 设置本地通知
    public void SetConditionNotice(int second){
        // This sets a one-shot alarm second seconds from now, using the stored type-3 event; for
        // example, 3600 fires one hour later. Because the id is reused, a new call replaces the
        // pending alarm.
        if(ConditionEvtInfo != null){
            Intent intent = new Intent(ACTION_EVENT_ALARM);
            intent.putExtra("id",ConditionEvtInfo.getId());
            intent.putExtra("type",ConditionEvtInfo.getType());
            intent.putExtra("title",ConditionEvtInfo.getTitle());
            intent.putExtra("content",ConditionEvtInfo.getContent());
            intent.putExtra("day",ConditionEvtInfo.getDay());
            intent.putExtra("month",ConditionEvtInfo.getMonth());
            intent.putExtra("hour",ConditionEvtInfo.getHour());
            intent.putExtra("min",ConditionEvtInfo.getMin());
            PendingIntent pi = PendingIntent.getBroadcast(ct, ConditionEvtInfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long alramtime = System.currentTimeMillis()+second*1000;
            am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
        }
    }

    //测试进度记录时 设置本地通知
    public void OnTestNotice(Context ct, int second){
        MainActivity.getInstance().callUnity("AppendLog", "OnTestNotice OnTestNotice");
        // The alarm service is read from the given context here, so this works without InitEvent
        // having run.
        this.am = (AlarmManager)ct.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_EVENT_ALARM);
        intent.putExtra("id",1);
        intent.putExtra("type",ConditionEvent);
        intent.putExtra("title","title");
        intent.putExtra("content","content");
        intent.putExtra("day",1);
        intent.putExtra("month",1);
        intent.putExtra("hour",1);
        intent.putExtra("min",0);
        // It uses the fixed request code 1 and the same action, so it matches the PendingIntent of
        // any event whose id is 1.
        PendingIntent pi = PendingIntent.getBroadcast(ct, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long alramtime = System.currentTimeMillis()+second*1000;
        MainActivity.getInstance().callUnity("AppendLog", "OnTestNotice alramtime == "+alramtime);
        am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
    }
}
