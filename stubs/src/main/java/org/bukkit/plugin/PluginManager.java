// Stand-in for the Bukkit API (not served by any registry reachable here): only what Easy Messages calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {
	/** From now on, the listener's @EventHandler methods are called with the events they take. */
	void registerEvents(Listener listener, JavaPlugin plugin);
}
