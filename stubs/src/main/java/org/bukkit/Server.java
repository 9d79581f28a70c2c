// Stand-in for the Bukkit API (not served by any registry reachable here): only what Easy Messages calls.
package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;

/**
 * The server hosting the plug-ins; standin.ConsoleServer plays it.
 */
public interface Server {
	PluginManager getPluginManager();

	/** The command a plug-in's plugin.yml declares under that name, or null. */
	PluginCommand getPluginCommand(String name);
}
