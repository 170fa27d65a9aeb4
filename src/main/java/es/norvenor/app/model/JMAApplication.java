/*
 * Runs app-wide cleanup when the app seems to have left the foreground.
 * startActivityTransitionTimer schedules a task 2000 ms later that disconnects and closes every
 * GATT link in BTSingleton.devicesFound that is not marked disconnected, clears that list, stops
 * BTSingleton, and turns Wi-Fi back on if the app had turned it off. stopActivityTransitionTimer
 * cancels the pending task and marks the app as in the foreground. If stop is called within those
 * 2 seconds, none of the cleanup runs.
 */
package es.norvenor.app.model;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import es.norvenor.app.utils.BTSingleton;

import java.util.Timer;
import java.util.TimerTask;

public class JMAApplication extends Application {

	private Timer mActivityTransitionTimer;
	private TimerTask mActivityTransitionTimerTask;
	/**
	 * Set to true by the timer task and to false by stopActivityTransitionTimer.
	 */
	public boolean wasInBackground = true;
     public boolean isOpening = true;
	/**
	 * Static, so it is shared with code that turns Wi-Fi off through the class; the timer task
	 * resets it after using it.
	 */
	public static boolean wasWifiDisabledByApp = false;

	private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

	public void startActivityTransitionTimer() {

          mActivityTransitionTimer = new Timer();
          mActivityTransitionTimerTask = new TimerTask() {
               // Runs on the Timer's own background thread, not the main thread.
               public void run() {
                    for(JMABTDevice dev : BTSingleton.devicesFound) {
                         if(dev.getConnectionStatus() != JMABTDevice.STATUS_DISCONNECTED){
                              dev.getGatt().disconnect();
                              dev.getGatt().close();
                         }
                    }
                    BTSingleton.devicesFound.clear();
                    wasInBackground = true;
                    BTSingleton.stopBTSingleton();

                    if(wasWifiDisabledByApp){
                         WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                         wifiManager.setWifiEnabled(true);
                    }

                    wasWifiDisabledByApp = false;
               }
          };

          mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                    MAX_ACTIVITY_TRANSITION_TIME_MS);
     }

	public void stopActivityTransitionTimer() {
		if (this.mActivityTransitionTimerTask != null) {
			this.mActivityTransitionTimerTask.cancel();
		}

		if (this.mActivityTransitionTimer != null) {
			this.mActivityTransitionTimer.cancel();
		}

		// Cleared even when no timer was started, so calling stop alone marks the app as in the
		// foreground.
		this.wasInBackground = false;
	}

}
