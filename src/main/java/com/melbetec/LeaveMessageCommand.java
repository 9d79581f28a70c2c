/*
 * Handles the /leavemessage command, mirroring the join command but on the leaveMessageEnabled and
 * leaveMessage keys and the leaveCommand.* texts. The first argument picks a subcommand, each
 * guarded by its own permission. Changes to the main config are saved immediately, so the quit
 * listener reads them on the next player leave. Reply texts are translated from & color codes and
 * most carry the configured prefix. Every path returns true, so the server never shows the
 * registered usage text itself.
 */
package com.melbetec;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class LeaveMessageCommand implements CommandExecutor {
	/**
	 * Set once by the constructor and used for config reads, writes, saves and reloads.
	 */
	Main plugin;
	public LeaveMessageCommand(Main instance) {
		plugin = instance;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String prefix = plugin.getCustomConfig().getString("prefix");
		// Checked before any argument, so a sender without easymessages.leavemessage gets only the
		// no-permission reply whatever they typed.
		if(!sender.hasPermission("easymessages.leavemessage")) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("noPermission")));
			return true;
		}
		// Guards the args[0] reads below, which would throw on an empty array.
		if(args.length < 1) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("leaveCommand.tooFewArguments")));
			return true;
		} else if(args[0].equalsIgnoreCase("disable")) {
			if(!sender.hasPermission("easymessages.leavemessage.toggle")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// Saves only on a real change from true to false; otherwise replies that leave
			// messages are already disabled.
			if(plugin.getConfig().getBoolean("leaveMessageEnabled")) {
				plugin.getConfig().set("leaveMessageEnabled", false);
				plugin.saveConfig();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("leaveCommand.leaveMsgDisabled")));
				return true;
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("leaveCommand.leaveMsgAlreadyDisabled")));
				return true;
			}
		} else if(args[0].equalsIgnoreCase("enable")) {
			if(!sender.hasPermission("easymessages.leavemessage.toggle")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// Same pattern reversed: flips false to true and saves, or reports it is already
			// enabled.
			if(!plugin.getConfig().getBoolean("leaveMessageEnabled")) {
				plugin.getConfig().set("leaveMessageEnabled", true);
				plugin.saveConfig();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("leaveCommand.leaveMsgEnabled")));
				return true;
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("leaveCommand.leaveMsgAlreadyEnabled")));
				return true;
			}
		} else if(args[0].equalsIgnoreCase("set")) {
			if(!sender.hasPermission("easymessages.leavemessage.set")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// Warns but does not return, so the message is stored even while leave messages are
			// off.
			if(!plugin.getConfig().getBoolean("leaveMessageEnabled")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("leaveCommand.warnOnMsgSet")));
			}
			//set leave message code
			StringBuilder sb = new StringBuilder();
			// Index 1 skips the "set" word; later words are joined by one space each, e.g. ["set",
			// "Bye", "%player%"] becomes "Bye %player%".
			for (int i=1;i<args.length;i++) {
				if(i!=1) sb.append(' ');
				sb.append(args[i]);
			}
			String leaveMessageSB = sb.toString();
			String previewMessage = plugin.getCustomConfig().getString("leaveCommand.leaveMsgChanged").replace("%leaveMessage%", leaveMessageSB);
			String sendMessage = previewMessage.replaceAll("%player%", "Player");
			plugin.getConfig().set("leaveMessage", leaveMessageSB);
			plugin.saveConfig();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + sendMessage));
			return true;
		} else if(args[0].equalsIgnoreCase("reset")) {
			if(!sender.hasPermission("easymessages.leavemessage.reset")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			//reset leave message code
			plugin.getConfig().set("leaveMessage", "none");
			plugin.saveConfig();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("leaveCommand.leaveMsgReset")));
			return true;
		} else if(args[0].equalsIgnoreCase("check")) {
			if(!sender.hasPermission("easymessages.leavemessage.check")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// "none" means no custom message was set, so the not-changed text is sent instead of
			// echoing the marker.
			if(plugin.getConfig().getString("leaveMessage").equals("none")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("leaveCommand.leaveMsgNotChanged")));
				return true;
			}
			// %player% in the stored message becomes "Player" before the message fills the
			// %leaveMessage% slot of the template.
			String sendMessage = plugin.getCustomConfig().getString("leaveCommand.leaveMsgCheck").replace("%leaveMessage%", plugin.getConfig().getString("leaveMessage").replaceAll("%player%", "Player"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + sendMessage));
			return true;
		} else if(args[0].equalsIgnoreCase("help")) {
			sender.sendMessage(ChatColor.AQUA + "Easy leave Message Help: ");
			sender.sendMessage(ChatColor.GREEN + "/leavemessage disable" + ChatColor.GRAY + ": Disable leave messages.");
			sender.sendMessage(ChatColor.GREEN + "/leavemessage enable" + ChatColor.GRAY + ": Enable leave messages.");
			sender.sendMessage(ChatColor.GREEN + "/leavemessage set <message>" + ChatColor.GRAY + ": Set the leave message.");
			sender.sendMessage(ChatColor.GREEN + "/leavemessage reset" + ChatColor.GRAY + ": Reset leave message.");
			sender.sendMessage(ChatColor.GREEN + "/leavemessage Check" + ChatColor.GRAY + ": Check leave message.");
			sender.sendMessage(ChatColor.GREEN + "/joinmessage reload" + ChatColor.GRAY + ": Reload all configuration files.");
			sender.sendMessage(ChatColor.GRAY + "Use %player% where you want the player name to be displayed when changing leave messages.");
			return true;
		} else if(args[0].equalsIgnoreCase("reload")) {
			// Reload here needs easymessages.leavemessage.reload, while the join command's reload
			// checks easymessages.reload.
			if(!sender.hasPermission("easymessages.leavemessage.reload")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// Language file first, then config.yml; both are replaced from disk.
			plugin.reloadCustomConfig();
			plugin.reloadConfig();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("configurationReloaded")));
			return true;
		}
		// Fallback for any unrecognised first argument.
		sender.sendMessage(ChatColor.RED + "Usage: /leavemessage <disable/enable/set/reset/check/help/reload>");
		return true;
	}

}
