/*
 * Callback contract: implementers receive image bytes with dimensions, or error text.
 */
package com.norlezo;

public interface IBioMiniCallback {
   void onCaptureCallback(byte[] image, int width, int height, int resolution, boolean captured);

   void onErrorOccurred(String message);
}
