// Stand-in for the Bukkit API (not served by any registry reachable here): only what Easy Messages calls.
package org.bukkit.command;

/**
 * Empty here; Bukkit's Command carries a name, label and aliases.
 */
public abstract class Command {
}
