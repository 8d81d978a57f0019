package com.gmail.bluemanafox.minereaper.permissions;

import com.gmail.bluemanafox.minereaper.MineReaper;

import org.bukkit.entity.Player;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Each check goes through the PermissionsEx user for the player; node names mirror BukkitHandler,
 * so switching backend keeps the same grants.
 */
public class PEXHandler extends PermissionsHandler {
	public PEXHandler(MineReaper basePlugin) {
		super(basePlugin);
		MineReaper.log.info("Successfully hooked into [PermissionsEx]!");
	}
	
	@Override
	public boolean getUsePerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.use");
	}
	
	@Override
	public boolean getPVPExemptPerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.pvpexempt");
	}
	
	@Override
	public boolean getCommandsPerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.commands");
	}
	
	@Override
	public boolean getFreeridePerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.freeride");
	}
}
