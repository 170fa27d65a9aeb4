/*
 * Keeps a single JMABTDevice in a static field that any code can set and read; it is null until
 * setInstance is called.
 */
package es.norvenor.app.model;

public class JMABTDeviceInstance {

	private static JMABTDevice jmabtDevice;

	public static JMABTDevice getInstance() {
		return jmabtDevice;
	}

	public static void setInstance(JMABTDevice device) {
		jmabtDevice = device;
	}
}
