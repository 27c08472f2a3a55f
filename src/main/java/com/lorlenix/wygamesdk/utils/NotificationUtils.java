package com.lorlenix.wygamesdk.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

/**
 * 系统通知栏消息（MQTT system 推送）
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "wy_sdk_message";
    private static final String PERMISSION_POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private static final int REQUEST_CODE_NOTIFICATION = 0x5759;
    private static int sNotificationId = 1;

    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Android 13 起通知需要运行时权限，未授权时向用户申请
     */
    public static void checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, PERMISSION_POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION_POST_NOTIFICATIONS},
                    REQUEST_CODE_NOTIFICATION);
        }
    }

    /**
     * Posts one notification per call; tapping it brings the game to the front. May be called
     * from a worker thread. Without the notification permission the system drops it.
     *
     * @param icon large icon, may be null
     */
    public void showNotification(String title, String message, Bitmap icon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    DeviceUtil.getAppName(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int smallIcon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }
        synchronized (NotificationUtils.class) {
            NotificationManagerCompat.from(context).notify(sNotificationId++, builder.build());
        }
    }
}
