/*
 * Starts the background sync when the alarm fires and passes the broadcast on for events and
 * guides. From API 21 the sync is a JobScheduler job. Below API 21 it is a started SyncService.
 */
package brivodex.ba.rutmap.data.remote

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

fun Context.StartBackgroundService(){
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        var componentName : ComponentName = ComponentName(this, SyncService1::class.java);


        // Job id 123 is fixed, so scheduling again replaces the earlier job with that id instead
        // of adding a second one.
        var info : JobInfo = JobInfo.Builder(123, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15*60*1000)
                .build();

        var scheduler : JobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler;

        var resultCode = scheduler.schedule(info);
        if(resultCode == JobScheduler.RESULT_SUCCESS){
            Log.d("", "Job scheduled Start ==========================================================");
        }
    }else{
        // Without JobScheduler, each alarm starts the service directly. Its network needs and
        // repetition depend on the alarm.
        val intent : Intent  = Intent(this, SyncService::class.java)
        startService(intent)
    }
}

/**
 * Fired by the alarm that MainActivity schedules: starts the streets, places and ads sync and hands
 * the broadcast on to MyAlarmEventsReceiver, which refreshes events and guides.
 */
class MyAlarmReceiver : BroadcastReceiver() {

    companion object {
        val REQUEST_CODE = 12345
    }

    override fun onReceive(context: Context, intent: Intent) {
        context.StartBackgroundService()
        context.sendBroadcast(Intent(context, MyAlarmEventsReceiver::class.java))
    }
}
