/*
 * UI plugin class that stores the most recently constructed instance in a static field for
 * getDefault, which returns null before construction.
 */
package com.ixrorex.rw.crewtimer.results.ui.plugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Activator extends AbstractUIPlugin {
	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
