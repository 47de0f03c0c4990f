/*
 * JNI bindings to the sensor library; connect and disconnect return 0 on success.
 */
package com.jalvarel.spisensortest;

public class NextSensorApi {
	public native byte[] scanImage();
	public native int connect();
	public native int disconnect();
	public native byte[] getFWver();
	public native byte[] getDeviceName();
	public native int isFingerPresent();
	public native int reset();
}
