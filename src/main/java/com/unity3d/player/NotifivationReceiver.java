/*
 * Starts UnityPlayerActivity whenever its broadcast arrives. The new-task flag is needed because
 * the receiver's context is not an activity.
 */
package com.unity3d.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifivationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
       Log.d("NotifivationReceiver","receive");
        Intent i = new Intent(context, UnityPlayerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(i);
    }
}
