/*
 * Schedules a one-shot wake-up alarm that broadcasts a DISPLAY_NOTIFICATION intent after a given
 * number of hours, and cancels it by rebuilding an equal PendingIntent. When that alarm is
 * handled, genNotification posts a notification whose tap opens an activity carrying a
 * "<app_name>NotifyId" extra. checkIntent looks for that extra when the activity starts. Both
 * genNotification and checkIntent store a NotificationCallback on the shared singleton.
 */
package com.cyvalix.notificationmanager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class NotificationManager {
    /**
     * Created eagerly; there is no private constructor, so other code can still create more
     * instances.
     */
    private static final NotificationManager instance = new NotificationManager();
    /**
     * The broadcast request code; sentNotification and cancelPendingNotification must pass the
     * same value and an equal intent so that cancel matches the scheduled alarm.
     */
    public static final int NOTIFICATION_ID = 34567;

    /**
     * Package-private and shared through the singleton; it is assigned by casting a Context in
     * checkIntent and genNotification.
     */
    NotificationCallback callback;

    public static NotificationManager sharedInstance() {
        return instance;
    }

    /**
     * With FLAG_UPDATE_CURRENT and the same request code, a second call replaces the earlier alarm
     * instead of adding one. Example: hour 3 called at 10:00 fires near 13:00; a zero or negative
     * hour gives a time already past, which AlarmManager delivers at once.
     */
    public void sentNotification(Context context, int hour) {
        //init alarm manager
        android.app.AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //create notification intent
        Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notificationIntent.putExtra("package_name", context.getPackageName());

        //create pending intent and wrap our intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // time at which notification will be be delivered (in milliseconds)
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, hour); //send notification after x hour

        // schedule local notification
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    /**
     * Extras are not part of intent matching, so this action, category and request code give a
     * PendingIntent equal to the one scheduled by sentNotification.
     */
    public void cancelPendingNotification(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //create notification intent
        Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notificationIntent.putExtra("package_name", context.getPackageName());

        //create pending intent and wrap our intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,  NOTIFICATION_ID, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns true only for a positive "<app_name>NotifyId" extra; it then removes the
     * notification under tag app_name and id 99 and calls openAppFromNotify. Any exception is
     * swallowed and gives false, including a context that does not implement NotificationCallback.
     */
    public boolean checkIntent(Context context,Intent intent) { //if open from notification return true
        try{
            if (intent != null && intent.getExtras() != null) {
                if(intent.getExtras().containsKey(context.getString(R.string.app_name) + "NotifyId")){
                    callback = (NotificationCallback) (context);

                    int notifyID = intent.getExtras().getInt(context.getString(R.string.app_name) + "NotifyId") ;
                    if (notifyID > 0) {
                        android.app.NotificationManager mNM = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNM.cancel(context.getString(R.string.app_name), 99);
                        if (callback != null) {
                            callback.openAppFromNotify();
                        }
                        return true;
                    }
                }
            }
        }catch (Exception e){
        }
        return false;
    }

    /**
     * The extra value 99 and the tag/id pair app_name/99 are what checkIntent later tests and
     * cancels. With request code 0 and flags 0, an existing matching PendingIntent is returned as
     * is.
     */
    public void genNotification(Context context,Intent notificationIntent, Context ubmContext) {

        callback = (NotificationCallback) (ubmContext);

        notificationIntent.putExtra(context.getString(R.string.app_name) + "NotifyId", 99);
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);

        String contentText = context.getString(R.string.str_daily_notification);
        Notification notification = builder.setContentText(contentText)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.mipmap.icon_puzzle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(intent).build();

        android.app.NotificationManager mNM = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.notify(context.getString(R.string.app_name), 99, notification);
    }


}
