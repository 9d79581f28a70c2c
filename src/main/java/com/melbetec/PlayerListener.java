/*
 * Applies the configured join and quit messages as players connect and disconnect, reading
 * config.yml afresh on every event so command changes apply immediately.
 */
package com.melbetec;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
	Main plugin;
	public PlayerListener(Main instance) {
		plugin = instance;
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) { 
		// A false flag sets the join message to an empty string.
		if(!plugin.getConfig().getBoolean("joinMessageEnabled")) {
			e.setJoinMessage("");
		} else if(!plugin.getConfig().getString("joinMessage").equals("none")) {
			String joinMessage = plugin.getConfig().getString("joinMessage").replace("%player%", e.getPlayer().getDisplayName());
			e.setJoinMessage(ChatColor.translateAlternateColorCodes('&', joinMessage));
		}
	}
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e) { 
		// Mirrors the join handler for quit events using the leave keys.
		if(!plugin.getConfig().getBoolean("leaveMessageEnabled")) {
			e.setQuitMessage("");
		} else if(!plugin.getConfig().getString("leaveMessage").equals("none")) {
			String leaveMessage = plugin.getConfig().getString("leaveMessage").replace("%player%", e.getPlayer().getDisplayName());
			e.setQuitMessage(ChatColor.translateAlternateColorCodes('&', leaveMessage));
		}
	}
}
