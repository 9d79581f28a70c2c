/*
 * Bukkit plugin entry point that owns two YAML files: config.yml for the enabled flags and stored
 * messages, and lang.yml for every reply text. On enable it adds defaults to both, writes any
 * missing keys back to disk, then registers both command executors and the join/quit listener,
 * passing itself so they can reach the configs. Access to lang.yml goes through getCustomConfig,
 * which loads it lazily on first use. Defaults shipped inside the jar's lang.yml are attached as
 * fallback values on each reload.
 */
package com.melbetec;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Loaded lang.yml contents and its file; both stay null until reloadCustomConfig first runs.
	 */
	private FileConfiguration customConfig = null;
    private File customConfigFile = null;
    
	@Override
	public void onEnable() {
		getLogger().info("Loading configurations...");
		// addDefault only supplies fallback values; copyDefaults(true) below copies them into the
		// live config so saveConfig writes missing keys out while keeping values already on disk.
		FileConfiguration config = getConfig();
		config.addDefault("joinMessageEnabled", true);
		config.addDefault("joinMessage", "none");
		config.addDefault("leaveMessageEnabled", true);
		config.addDefault("leaveMessage", "none");
		config.options().copyDefaults(true);
		saveConfig();
		// customConfig is still null here, so getCustomConfig triggers the first load, and the
		// next line loads lang.yml once more before defaults are added.
		customConfig = this.getCustomConfig();
		this.reloadCustomConfig();
		customConfig.addDefault("joinCommand.tooFewArguments", "&cToo few arguments, try /joinmessage help");
		customConfig.addDefault("joinCommand.tooManyArguments", "&cToo many arguments, try /joinmessage help");
		customConfig.addDefault("joinCommand.joinMsgDisabled", "&aJoin messages have been disabled!");
		customConfig.addDefault("joinCommand.joinMsgEnabled", "&aJoin messages have been enabled!");
		customConfig.addDefault("joinCommand.joinMsgAlreadyDisabled", "&cJoin messages are already disabled!");
		customConfig.addDefault("joinCommand.joinMsgAlreadyEnabled", "&cJoin messages are already enabled!");
		customConfig.addDefault("joinCommand.warnOnMsgSet", "&cjoin messages are not enabled, they will not work untill enabled!");
		customConfig.addDefault("joinCommand.joinMsgChanged", "&aThe join message has been changed to %joinMessage%!");
		customConfig.addDefault("joinCommand.joinMsgNotChanged", "&7The join message has not yet been changed!");
		customConfig.addDefault("joinCommand.joinMsgCheck", "&7The join message is: %joinMessage%");
		customConfig.addDefault("joinCommand.joinMsgReset", "&7The join message has been reset!");
		customConfig.addDefault("leaveCommand.tooFewArguments", "&cToo few arguments, try /leavemessage help");
		customConfig.addDefault("leaveCommand.tooManyArguments", "&cToo many arguments, try /leavemessage help");
		customConfig.addDefault("leaveCommand.leaveMsgDisabled", "&aLeave messages have been disabled!");
		customConfig.addDefault("leaveCommand.leaveMsgEnabled", "&aLeave messages have been enabled!");
		customConfig.addDefault("leaveCommand.leaveMsgAlreadyDisabled", "&cLeave messages are already disabled!");
		customConfig.addDefault("leaveCommand.leaveMsgAlreadyEnabled", "&cLeave messages are already enabled!");
		customConfig.addDefault("leaveCommand.warnOnMsgSet", "&cLeave messages are not enabled, they will not work untill enabled!");
		customConfig.addDefault("leaveCommand.leaveMsgChanged", "&aThe leave message has been changed to %leaveMessage%!");
		customConfig.addDefault("leaveCommand.leaveMsgNotChanged", "&7The leave message has not yet been changed!");
		customConfig.addDefault("leaveCommand.leaveMsgCheck", "&7The leave message is: %leaveMessage%");
		customConfig.addDefault("leaveCommand.leaveMsgReset", "&7The leave message has been reset!");
		customConfig.addDefault("prefix", "&7[&2Easy Messages&7]");
		customConfig.addDefault("configurationReloaded", "&7The config.yml and lang.yml have been reloaded!");
		customConfig.addDefault("noPermission", "&cYou do not have permission!");
		// Copies the defaults above into any lang.yml keys still absent, so the command classes'
		// getString calls find every text key.
		customConfig.options().copyDefaults(true);
		saveCustomConfig();
		getLogger().info("Configurations loaded! finishing up...");
		// Executors are created only after both configs are ready, since every reply reads from
		// them.
		getCommand("joinmessage").setExecutor(new JoinMessageCommand(this));
		getCommand("leavemessage").setExecutor(new LeaveMessageCommand(this));
		getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
		PluginDescriptionFile description = getDescription();
		getLogger().info("Easy Messages Version: " + description.getVersion() + " by " + description.getAuthors() + " has been enabled!");
	}
	
	@Override
    public void onDisable() {
		getLogger().info("Saving configuration...");
		// Writes the in-memory main config, including flags and messages changed through the
		// commands.
		saveConfig();
		getLogger().info("Confguration saved! Plugin successfully stopped.");
	}
	
	/**
	 * Builds the lang.yml path in the plugin data folder on first call, then replaces customConfig
	 * with a fresh load of that file.
	 */
	public void reloadCustomConfig() {
        if (customConfigFile == null) {
        customConfigFile = new File(getDataFolder(), "lang.yml");
        }
        customConfig = YamlConfiguration.loadConfiguration(customConfigFile);

        // Look for defaults in the jar
        Reader defConfigStream = null;
		try {
			defConfigStream = new InputStreamReader(this.getResource("lang.yml"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // The bundled lang.yml becomes the defaults object, so keys absent from the disk copy fall
        // back to the jar's values.
        if (defConfigStream != null) {
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        customConfig.setDefaults(defConfig);
        }
    }
	
	/**
	 * Lazy accessor: the first call loads lang.yml, later calls return the cached object until the
	 * next reload.
	 */
	public FileConfiguration getCustomConfig() {
        if (customConfig == null) {
            this.reloadCustomConfig();
        }
        return customConfig;
    }
	
	public void saveCustomConfig() {
        // Does nothing if lang.yml was never loaded; a failed write is logged as severe rather
        // than thrown.
        if (customConfig == null || customConfigFile == null) {
        return;
        }
        try {
            getCustomConfig().save(customConfigFile);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
        }
    }
	
	/**
	 * Overrides JavaPlugin's method for lang.yml: extracts the jar's copy only when no file
	 * exists, never overwriting one already present.
	 */
	public void saveDefaultConfig() {
	    if (customConfigFile == null) {
	        customConfigFile = new File(getDataFolder(), "lang.yml");
	    }
	    if (!customConfigFile.exists()) {            
	         this.saveResource("lang.yml", false);
	     }
	}

}
