package com.gmail.bluemanafox.minereaper;

import java.text.DecimalFormat;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles executing commands issued by players on the server.
 */
public class MineReaperCommandExecutor implements CommandExecutor {

	private MineReaper plugin;

	public MineReaperCommandExecutor(final MineReaper plugin) {
		this.plugin = plugin;
	}

	/**
	 * Handles execution of commands for MineReaper
	 */
	@Override
	public boolean onCommand(final CommandSender sender, final Command command,
			final String label, final String[] args) {
		if (command.getName().equalsIgnoreCase("mr")) {
			if (sender instanceof Player) {
				// Console and other non-player senders skip the permission check.
				if (!MineReaper.pHandler.getCommandsPerm((Player) sender)) {
					sender.sendMessage(ChatColor.RED + "You don't have permission to do that.");
					return true;
				}
			}

			// Check if there are any arguments
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("help")) {
					// Show the list of commands
					return executeHelpCommand(sender);

				} else if (args[0].equalsIgnoreCase("economy") && args.length >= 2) {
					// Determine if they want to use economy or not
					if (MineReaper.econ != null) {
						// The economy toggle is refused while no provider is hooked, since payTax
						// would then use a null econ.
						return executeEconomyCommand(sender, args);
					} else {
						sender.sendMessage(ChatColor.RED
								+ "Cannot execute command, [Vault] or economy plugin not found.");
						return true;
					}

				} else if (args[0].equalsIgnoreCase("percentrate") && args.length >= 2) {
					// Determine if the death rate is a percentage or flat
					return executePercentRateCommand(sender, args);

				} else if (args[0].equalsIgnoreCase("rate") && args.length >= 2) {
					// Change the tax rate.
					return executeRateCommand(sender, args);

				} else if (args[0].equalsIgnoreCase("reload")) {
					return executeReloadCommand(sender);
				} else if (args[0].equalsIgnoreCase("deathmessages") && args.length >= 2) {
					return executeDeathMessageCommand(sender, args);
				}
			}
			// Returning false makes Bukkit show the command's usage, which covers unknown
			// subcommands and missing second arguments.
			return false;
		}
		return false;
	}

	/**
	 * Executes help command
	 * @param sender
	 * @return true
	 */
	private boolean executeHelpCommand(final CommandSender sender) {
		sender.sendMessage(ChatColor.GREEN + "MineReaper Commands:");
		sender.sendMessage(ChatColor.RED + "=======================================");
		sender.sendMessage(ChatColor.BLUE + "/minereaper economy [true/false]");
		sender.sendMessage(ChatColor.BLUE + "/minereaper percentrate [true/false]");
		sender.sendMessage(ChatColor.BLUE + "/minereaper rate [amount]");
		sender.sendMessage(ChatColor.BLUE + "/minereaper reload");
		sender.sendMessage(ChatColor.BLUE + "/minereaper deathmessages [true/false]");
		sender.sendMessage(ChatColor.RED + "=======================================");
		return true;
	}

	/**
	 * Executes the /mr economy command
	 * @param sender
	 * @param args
	 * @return true or false
	 */
	private boolean executeEconomyCommand(final CommandSender sender, final String[] args) {
		if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
			this.plugin.getConfig().set("use-economy",
					Boolean.parseBoolean(args[1]));
			this.plugin.saveConfig();
			sender.sendMessage("[MineReaper] Use economy set to " + ChatColor.DARK_PURPLE
					+  this.plugin.getConfig().getBoolean("use-economy"));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Executes the /mr percentrate command
	 * @param sender
	 * @param args
	 * @return true or false accordingly
	 */
	private boolean executePercentRateCommand(final CommandSender sender, final String[] args) {
		if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
			this.plugin.getConfig().set("is-percent-rate",
					Boolean.parseBoolean(args[1]));
			// Switching between flat and percent mode resets the rate to 0.0, because a flat
			// amount read as a fraction or the reverse would be wrong.
			this.plugin.getConfig().set("death-rate", 0.0);
			this.plugin.saveConfig();
			sender.sendMessage("[MineReaper] Is percent rate set to " + ChatColor.DARK_PURPLE
					+ this.plugin.getConfig().getBoolean("is-percent-rate"));
			// The currency name is added only when the economy reports a non-empty singular name.
			if (MineReaper.econ != null && !"".equals(MineReaper.econ.currencyNameSingular())) {
				sender.sendMessage(ChatColor.RED + "[MineReaper] Tax rate has been reset to 0.00 "
						+ MineReaper.econ.currencyNamePlural());
			} else {
				sender.sendMessage(ChatColor.RED + "[MineReaper] Tax rate has been reset to 0.00");
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Executes the /mr rate command
	 * @param sender
	 * @param args
	 * @return true, or false if the rate could not be set
	 */
	private boolean executeRateCommand(final CommandSender sender, final String[] args) {
		try {
			Double d = Double.valueOf(args[1]);
			if (this.plugin.getConfig().getBoolean("is-percent-rate")) {
				// In percent mode, values above 1 and up to 100 are read as percentages; for
				// example 25 becomes 0.25, while 0.25 stays 0.25. Values below 0 become 0.0 and
				// values above 100 become 1.0.
				if (d >= 0.0 && d <= 100) {
					if (d > 1.0 && d <= 100) {
						// Assume that they are using percentages in their config
						d = d / 100.0;
					}
				} else if (d < 0.0) {
					d = 0.0;
				} else {
					d = 1.0;
				}

			}
			this.plugin.getConfig().set("death-rate",
					d);
			this.plugin.saveConfig();
			if (this.plugin.getConfig().getBoolean("is-percent-rate")) {
				// This only changes the message: 0.25 is shown as 25.0%, while 0.25 is what was
				// stored.
				d = d * 100.0;
				sender.sendMessage("[MineReaper] Rate has been set to " + ChatColor.DARK_PURPLE
						+ d.toString() + "%");
			} else {
				// The pattern always shows two decimals, so 1234.5 prints as 1,234.50.
				final DecimalFormat df = new DecimalFormat("###,###,###.00");
				if (MineReaper.econ != null && !"".equals(MineReaper.econ.currencyNameSingular())) {
					sender.sendMessage("[MineReaper] Rate has been set to "
							+ ChatColor.DARK_PURPLE + df.format(d) + " "
							+ MineReaper.econ.currencyNamePlural());
				} else {
					sender.sendMessage("[MineReaper] Rate has been set to "
							+ ChatColor.DARK_PURPLE + df.format(d));
				}
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Executes the /mr reload command
	 * @param sender
	 * @return true
	 */
	private boolean executeReloadCommand(final CommandSender sender) {
		// Reload configuration files
		this.plugin.reloadConfig();
		// Death messages keep their own state, so reloading config.yml alone would not refresh
		// them.
		MineReaperListener.deathMessages.reloadDeathMessages();
		sender.sendMessage("[MineReaper] has been reloaded.");
		return true;
	}

	private boolean executeDeathMessageCommand(final CommandSender sender, final String[] args) {
		if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
			this.plugin.getConfig().set("death-messages",
					Boolean.parseBoolean(args[1]));
			this.plugin.saveConfig();
			sender.sendMessage("[MineReaper] Death messages set to " + ChatColor.DARK_PURPLE
					+  this.plugin.getConfig().getBoolean("death-messages"));
			return true;
		} else {
			return false;
		}
	}
}
