// Stand-in for the Bukkit API (not served by any registry reachable here): only what Easy Messages calls.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * A command declared in a plug-in's plugin.yml; the server hands it to the executor set on it.
 */
public class PluginCommand extends Command {
	private final JavaPlugin owner;
	private CommandExecutor executor;

	public PluginCommand(JavaPlugin owner) {
		this.owner = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Null until set here; Bukkit returns the owning plug-in then.
	 */
	public CommandExecutor getExecutor() {
		return executor;
	}

	public JavaPlugin getPlugin() {
		return owner;
	}
}
