package com.rc;

import java.io.File;

/**
 * Checks of the SDK's native library, which is not in these sources, written in Java.
 */
public class Library
{
	private static final String THERMAL_DIR = "/sys/class/thermal";

	/**
	 * @return 1 when the device shows no thermal zone (as emulators do), else 0
	 */
	public static int checkEmulatorByThermal()
	{
		String[] names = new File(THERMAL_DIR).list();
		if (names != null)
		{
			for (String name : names)
			{
				if (name.startsWith("thermal_zone"))
				{
					return 0;
				}
			}
		}
		return 1;
	}
}
