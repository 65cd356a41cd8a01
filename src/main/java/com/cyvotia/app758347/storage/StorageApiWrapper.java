package com.cyvotia.app758347.storage;

/**
 * API wrapper to handle calling methods in new classes
 * and methods on new API versions.
 *
 */
public class StorageApiWrapper {

	private static boolean isGetExternalFilesDirMethodAvailable = false;
	static {
		// Probes once, at class load, whether Context declares getExternalFilesDir(String); if it
		// is absent, the flag just stays false.
		try {
			Class<?> contextClass = Class.forName("android.content.Context");
			// android.content.Context.getExternalFilesDir(String)
			contextClass.getDeclaredMethod("getExternalFilesDir", new Class[] { String.class });
			isGetExternalFilesDirMethodAvailable = true;
		}
		catch(ClassNotFoundException cnfe) {
			// Context is a platform class, so not finding it is treated as fatal.
			throw new RuntimeException(cnfe);
		}
		catch (NoSuchMethodException nsme) {
		}
	}

	public static void prepare() {
		// initialise the class - accessing this static method will trigger the class static code
		// which checks whether the required methods are available on this platform.
	}
	
	/**
	 * Fixed once the static block has run.
	 */
	public static boolean GetIsGetExternalFilesDirMethodAvailable() {
		return isGetExternalFilesDirMethodAvailable;
	}

}
