// Stand-in for the game server's plug-in API: the base class of a plug-in, given its name, data
// folder and server by the host.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.FileConfiguration;

public abstract class JavaPlugin {
	private String name;
	private Server server;
	private FileConfiguration config;

	/** Called by the host before the plug-in is enabled. */
	public void init(String name, Server server) {
		this.name = name;
		this.server = server;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public File getDataFolder() {
		return new File("plugins", name);
	}

	public Command getCommand(String name) {
		return server.getCommand(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try {
			// Unlike the server, no defaults are read from a config.yml bundled in the plug-in's
			// jar.
			getConfig().load(new File(getDataFolder(), "config.yml"));
		} catch (IOException ex) {
			getLogger().log(Level.SEVERE, "Could not load config.yml", ex);
		}
	}

	public void saveConfig() {
		try {
			getDataFolder().mkdirs();
			getConfig().save(new File(getDataFolder(), "config.yml"));
		} catch (IOException ex) {
			getLogger().log(Level.SEVERE, "Could not save config.yml", ex);
		}
	}
}
