/*
 * Requests USB access to a device through the owner's UsbManager and arranges for the reply to
 * reach the owner's permission receiver as a broadcast with a fixed action. handle only starts the
 * request; the grant or refusal is delivered later to that receiver. The two constructors differ
 * only in whether owner is set.
 */
package com.norlezo;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.Build;

/**
 * Permission handler that asks UsbManager for access to the device.
 */
public class PermissionRequestHandler implements BioMiniAndroid.UsbPermissionCallback {

   private static boolean debug;
   private static String packageName = "com.norlezo";
   private static String buildType = "release";
   private static String buildSuffix = "";
   private static int buildNumber = 1;
   private static String versionName = "1.3";
   private BioMiniAndroid owner;

   public PermissionRequestHandler(BioMiniAndroid owner) {
      this.owner = owner;
   }

   public PermissionRequestHandler() {
   }

   /**
    * From Android 12 a PendingIntent must be created with FLAG_MUTABLE or FLAG_IMMUTABLE; older
    * versions take 0 and leave it mutable.
    */
   @Override
   public final void handle(UsbDevice device) {
      // With no context or no UsbManager, nothing is registered or requested.
      if(BioMiniAndroid.getContext(this.owner) != null && BioMiniAndroid.getUsbManager(this.owner) != null) {
         // The system adds the device and the answer to the intent, so it must stay mutable.
         PendingIntent permissionIntent = PendingIntent.getBroadcast(BioMiniAndroid.getContext(this.owner), 0, new Intent("com.android.biomini.USB_PERMISSION"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
         // The receiver is registered before requestPermission so it is in place when the reply
         // broadcast arrives. Both use the same action string.
         BioMiniAndroid.getContext(this.owner).registerReceiver(BioMiniAndroid.getPermissionReceiver(this.owner), new IntentFilter("com.android.biomini.USB_PERMISSION"));
         // Returns at once: handle never learns here whether access was granted, only the receiver
         // does.
         BioMiniAndroid.getUsbManager(this.owner).requestPermission(device, permissionIntent);
      }

   }
}
