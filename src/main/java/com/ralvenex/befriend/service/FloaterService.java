/*
 * Bound service that hands out one FloaterBinder, created on the first bind and returned for later
 * ones, and cancels its timer when clients unbind.
 */
package com.ralvenex.befriend.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;

public class FloaterService extends Service {

  private FloaterBinder binder;

  private Timer timer;

  public void stopTimer(){
    // Cancels and clears the timer, so repeated calls do nothing.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  @Override public IBinder onBind(Intent intent) {
    if(binder == null) {
      binder = new FloaterBinder();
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

  public class FloaterBinder extends Binder{

  }
}
