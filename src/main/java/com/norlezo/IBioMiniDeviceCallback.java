/*
 * Single no-argument, void callback that implementers provide; it carries no data.
 */
package com.norlezo;

public interface IBioMiniDeviceCallback {
   void onDeviceAttached();
}
