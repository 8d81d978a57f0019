package com.gmail.bluemanafox.minereaper;

import com.gmail.bluemanafox.minereaper.permissions.BukkitHandler;
import com.gmail.bluemanafox.minereaper.permissions.PEXHandler;
import com.gmail.bluemanafox.minereaper.permissions.PermissionsHandler;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * MineReaper is a plugin that allows server owners to set either a flat rate or a percentage
 * based rate for player death, and allow their players to save some of their items on death.
 * Currently supported are Vault, PermissionsEx and Bukkit SuperPerms.
 */
public class MineReaper extends JavaPlugin {

	public static Logger log;

	// Vault support
	public static Economy econ = null;

	// Command executor
	public MineReaperCommandExecutor commandExecutor;

	// Permissions support
	public static PermissionsHandler pHandler;

	@Override
	public void onEnable() {
		// Retrieve the plugin's logger
		log = this.getLogger();

		// Load configuration
		this.loadConfig();

		// Vault alone is not enough; an economy plugin must also register a provider, or econ
		// stays null and use-economy is forced off and saved.
		if (this.setupEconomy()) {
			log.info("Successfully hooked into [Vault]!");
		} else {
			// Disable economy if vault is not found
			this.getConfig().set("use-economy", false);
			this.saveConfig();
		}

		// Check for PermissionsEx and if not use BukkitPermissions
		this.setupPermissions();

		// Register the listener
		this.getServer().getPluginManager().registerEvents(new MineReaperListener(this), this);

		// Set command executor and command
		this.commandExecutor = new MineReaperCommandExecutor(this);
		// The "mr" command must be declared in the plugin description, or getCommand returns null
		// and enabling fails here.
		this.getCommand("mr").setExecutor(commandExecutor);

		log.info("MineReaper is now enabled.");
	}

	@Override
	public void onDisable() {
		log.info("MineReaper is now disabled.");
	}

	/**
	 * Sets up [Vault] support as well as an economy plugin
	 * @return true if an economy provider was found
	 */
	private boolean setupEconomy() {
		if (this.getServer().getPluginManager().getPlugin("Vault") == null) {
			log.info("Vault not found, proceeding without economy support.");
			return false;
		}

		RegisteredServiceProvider<Economy> rsp = this.getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			log.info("Economy plugin not found, proceeding without economy support.");
			return false;
		}
		econ = rsp.getProvider();
		log.info(econ.getName() + " has been found.");
		return econ != null;
	}

	/**
	 * Creates and loads plugin configuration
	 */
	private void loadConfig() {
		// The config path is relative to the server's working directory and always uses the
		// "MineReaper" folder name.
		File dir = new File("plugins/MineReaper");
		if (!dir.exists()) {
			dir.mkdir();
		}

		File file = new File("plugins/MineReaper/config.yml");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException ex) {
				log.log(Level.SEVERE, "There was an error creating the configuration file,"
						+ " disabling MineReaper.");
				this.getServer().getPluginManager().disablePlugin(this);
				return;
			}
		}

		// Defaults only fill missing keys; copyDefaults makes saveConfig write them, so a new file
		// gets all four keys.
		this.getConfig().addDefault("use-economy", false);
		this.getConfig().addDefault("is-percent-rate", false);
		this.getConfig().addDefault("death-rate", 0.0);
		this.getConfig().addDefault("death-messages", true);
		this.getConfig().options().copyDefaults(true);

		// Percent mode stores the rate as a fraction, so a configured rate is clamped into 0.0 to
		// 1.0 and written back before saving.
		if (this.getConfig().getBoolean("is-percent-rate")) {
			Double d = this.getConfig().getDouble("death-rate");
			if (d > 1.0) {
				this.getConfig().set("death-rate", 1.0);
			} else if (d < 0.0) {
				this.getConfig().set("death-rate", 0.0);
			}
		}
		this.saveConfig();
	}


	/**
	 * Handy method to determine which permissions plugin is found (if any)
	 * Falls back to using regular Bukkit permissions
	 */
	private void setupPermissions() {
		// PermissionsEx is used only when it is already enabled, so this depends on it loading
		// before MineReaper; otherwise SuperPerms handles every check.
		if (this.getServer().getPluginManager().isPluginEnabled("PermissionsEx")) {
			// PermissionsEx found
			log.info("[PermissionsEx] found, attempting to hook...");
			pHandler = new PEXHandler(this);
		} else {
			// Fall back to using Superperms
			log.info("Hooking into [Bukkit] SuperPerms");
			pHandler = new BukkitHandler(this);
		}
	}
}
