/*
 * Bound service whose binder gives clients the service instance and can start a timer that
 * broadcasts the GET_RECOMMEND action once after a delay. Unbinding cancels that timer, so the
 * broadcast fires only while clients stay bound through the delay.
 */
package com.ralvenex.befriend.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class RecommendService extends Service {

    private RecommendBinder binder;

    private Timer timer;

    public void stopTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override public IBinder onBind(Intent intent) {
        if(binder == null) {
            binder = new RecommendBinder();
        }

        return binder;
    }

    @Override public boolean onUnbind(Intent intent) {
        stopTimer();
        return super.onUnbind(intent);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    public class RecommendBinder extends Binder{

        public RecommendService getService(){
            return RecommendService.this;
        }

        public void startTimer(){
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override public void run() {
                    RecommendService.this.sendBroadcast(new Intent("com.tt.action.GET_RECOMMEND"));
                }
            };
            // One-shot with no repeat period: 5 * 60 * 1000 = 300000 ms, five minutes. The
            // broadcast is sent from the Timer's own background thread.
            timer.schedule(task, 5 * 60 * 1000);
        }
    }
}
