package com.gmail.bluemanafox.minereaper.permissions;

import com.gmail.bluemanafox.minereaper.MineReaper;

import org.bukkit.entity.Player;

/**
 * Checks nodes through Bukkit's built-in Player.hasPermission; node names match those in
 * PEXHandler, so either backend grants the same rights.
 */
public class BukkitHandler extends PermissionsHandler {
	public BukkitHandler(MineReaper basePlugin) {
		super(basePlugin);
		MineReaper.log.info("Successfully hooked into [Bukkit] SuperPerms.");
	}
	@Override
	public boolean getUsePerm(Player p) {
		return p.hasPermission("minereaper.use");
	}
	
	@Override
	public boolean getPVPExemptPerm(Player p) {
		return p.hasPermission("minereaper.pvpexempt");
	}
	
	@Override
	public boolean getCommandsPerm(Player p) {
		return p.hasPermission("minereaper.commands");
	}
	
	@Override
	public boolean getFreeridePerm(Player p) {
		return p.hasPermission("minereaper.freeride");
	}
}
