/*
 * Wakes the device briefly when the screen is not interactive by taking two wake locks, each with
 * a 10-second timeout. No reference to either lock is kept, so the timeout is their only release.
 * Below Android O the locks are full wake locks; from O on they are partial.
 */
package com.alvevex.simswap.helper;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class WakeLockHelper {

	@SuppressWarnings("deprecation")
	public static void wakeLock(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// Does nothing when the device is already interactive.
		if (powerManager.isInteractive()) {
			return;
		}

		PowerManager.WakeLock screenLock;
		PowerManager.WakeLock cpuLock;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			screenLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "esim:MyLock");
			screenLock.acquire(10000);

			cpuLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "esim:MyCpuLock");
		}
		else {
			screenLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "esim:MyLock");
			screenLock.acquire(10000);

			cpuLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "esim:MyCpuLock");
		}

		cpuLock.acquire(10000);
	}
}
