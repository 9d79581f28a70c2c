/*
 * Handles the /joinmessage command by treating the first argument as a subcommand and checking a
 * permission before acting. Disable, enable, set and reset write joinMessageEnabled or joinMessage
 * into the plugin's main config and save it at once, so the listener uses the new values on the
 * next join. Check reads joinMessage back, and reload rereads both config files. Reply texts come
 * from the custom language config with & color codes translated. Every branch returns true, so
 * Bukkit never falls back to printing the command's registered usage.
 */
package com.melbetec;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class JoinMessageCommand implements CommandExecutor {
	/**
	 * Plugin instance handed in by the constructor; gives access to both configs and their save
	 * and reload methods.
	 */
	Main plugin;
	public JoinMessageCommand(Main instance) {
		plugin = instance;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Read once per call and joined to most replies with a single space before color codes are
		// translated.
		String prefix = plugin.getCustomConfig().getString("prefix");
		// Base permission gate, checked before the arguments are looked at, so even help and the
		// usage line need easymessages.joinmessage.
		if(!sender.hasPermission("easymessages.joinmessage")) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("noPermission")));
			return true;
		}
		// Must come before any args[0] access, which would throw on an empty array.
		if(args.length < 1) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("joinCommand.tooFewArguments")));
			return true;
		} else if(args[0].equalsIgnoreCase("disable")) {
			// Disable and enable share the toggle permission.
			if(!sender.hasPermission("easymessages.joinmessage.toggle")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// Writes and saves only when the flag actually changes; an already-disabled state just
			// gets its own reply and leaves the file untouched.
			if(plugin.getConfig().getBoolean("joinMessageEnabled")) {
				plugin.getConfig().set("joinMessageEnabled", false);
				plugin.saveConfig();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("joinCommand.joinMsgDisabled")));
				return true;
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("joinCommand.joinMsgAlreadyDisabled")));
				return true;
			}
		} else if(args[0].equalsIgnoreCase("enable")) {
			if(!sender.hasPermission("easymessages.joinmessage.toggle")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			if(!plugin.getConfig().getBoolean("joinMessageEnabled")) {
				plugin.getConfig().set("joinMessageEnabled", true);
				plugin.saveConfig();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("joinCommand.joinMsgEnabled")));
				return true;
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("joinCommand.joinMsgAlreadyEnabled")));
				return true;
			}
		} else if(args[0].equalsIgnoreCase("set")) {
			if(!sender.hasPermission("easymessages.joinmessage.set")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// Only a warning: the message is still stored, it just is not shown on join while the
			// flag is false.
			if(!plugin.getConfig().getBoolean("joinMessageEnabled")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("joinCommand.warnOnMsgSet")));
			}
			//set join message code
			StringBuilder sb = new StringBuilder();
			// Starts at 1 to skip the "set" token and rejoins the rest with single spaces, e.g.
			// args ["set", "&aHi", "%player%!"] gives "&aHi %player%!"; with no further words the
			// stored message is an empty string.
			for (int i=1;i<args.length;i++) {
				if(i!=1) sb.append(' ');
				sb.append(args[i]);
			}
			String joinMessageSB = sb.toString();
			String previewMessage = plugin.getCustomConfig().getString("joinCommand.joinMsgChanged").replace("%joinMessage%", joinMessageSB);
			// Only the preview swaps %player% for the literal "Player"; the value saved on the
			// next line keeps the placeholder for the listener to fill.
			String sendMessage = previewMessage.replaceAll("%player%", "Player");
			plugin.getConfig().set("joinMessage", joinMessageSB);
			plugin.saveConfig();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + sendMessage));
			return true;
		} else if(args[0].equalsIgnoreCase("reset")) {
			if(!sender.hasPermission("easymessages.joinmessage.reset")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// "none" is the marker that check and the join listener read as "no custom message".
			plugin.getConfig().set("joinMessage", "none");
			plugin.saveConfig();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("joinCommand.joinMsgReset")));
			return true;
		} else if(args[0].equalsIgnoreCase("check")) {
			if(!sender.hasPermission("easymessages.joinmessage.check")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// Tested before building the reply so an unset message gets its own text instead of
			// showing "none".
			if(plugin.getConfig().getString("joinMessage").equals("none")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + plugin.getCustomConfig().getString("joinCommand.joinMsgNotChanged")));
				return true;
			}
			// The stored message has %player% turned into "Player" before being inserted into the
			// check template.
			String sendMessage = plugin.getCustomConfig().getString("joinCommand.joinMsgCheck").replace("%joinMessage%", plugin.getConfig().getString("joinMessage").replaceAll("%player%", "Player"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + sendMessage));
			return true;
		} else if(args[0].equalsIgnoreCase("help")) {
			sender.sendMessage(ChatColor.AQUA + "Easy Join Message Help: ");
			sender.sendMessage(ChatColor.GREEN + "/joinmessage disable" + ChatColor.GRAY + ": Disable join messages.");
			sender.sendMessage(ChatColor.GREEN + "/joinmessage enable" + ChatColor.GRAY + ": Enable join messages.");
			sender.sendMessage(ChatColor.GREEN + "/joinmessage set <message>" + ChatColor.GRAY + ": Set the join message.");
			sender.sendMessage(ChatColor.GREEN + "/joinmessage reset" + ChatColor.GRAY + ": Reset join message.");
			sender.sendMessage(ChatColor.GREEN + "/joinmessage check" + ChatColor.GRAY + ": Check join message.");
			sender.sendMessage(ChatColor.GREEN + "/joinmessage reload" + ChatColor.GRAY + ": Reload all configuration files.");
			sender.sendMessage(ChatColor.GRAY + "Use %player% where you want the player name to be displayed when changing join messages.");
			return true;
		} else if(args[0].equalsIgnoreCase("reload")) {
			if(!sender.hasPermission("easymessages.reload")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("noPermission")));
				return true;
			}
			// Rereads lang.yml and then config.yml from disk, discarding any unsaved in-memory
			// edits to either.
			plugin.reloadCustomConfig();
			plugin.reloadConfig();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getCustomConfig().getString("configurationReloaded")));
			return true;
		}
		// Reached only when args[0] matches none of the known subcommands.
		sender.sendMessage(ChatColor.RED + "Usage: /joinmessage <disable/enable/set/reset/check/help/reload>");
		return true;
	}
    
}
