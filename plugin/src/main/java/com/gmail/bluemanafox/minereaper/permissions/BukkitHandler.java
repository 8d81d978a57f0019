/*
 * Answers each permission query of the abstract handler through Bukkit's built-in permission
 * system, asking Player.hasPermission whether the player holds a fixed minereaper node. Every
 * method is a single lookup with no state of its own.
 */
package com.gmail.bluemanafox.minereaper.permissions;

import com.gmail.bluemanafox.minereaper.MineReaper;

import org.bukkit.entity.Player;

public class BukkitHandler extends PermissionsHandler {

	/**
	 * Passes the plugin to the base constructor, then logs that the Bukkit hook is active.
	 */
	public BukkitHandler(MineReaper basePlugin) {
		super(basePlugin);
		MineReaper.log.info("Successfully hooked into [Bukkit] SuperPerms.");
	}
	
	@Override
	public boolean getCommandsPerm(Player p) {
		return p.hasPermission("minereaper.commands");
	}
	
	@Override
	public boolean getUsePerm(Player p) {
		return p.hasPermission("minereaper.use");
	}

	@Override
	public boolean getUseItemsPerm(Player p) {
		// Each node is checked as its own string, so the itemsonly and exponly variants are
		// answered apart from minereaper.use.
		return p.hasPermission("minereaper.use.itemsonly");
	}

	@Override
	public boolean getUseEXPPerm(Player p) {
		return p.hasPermission("minereaper.use.exponly");
	}

	@Override
	public boolean getExemptPerm(Player p) {
		return p.hasPermission("minereaper.exempt");
	}

	@Override
	public boolean getExemptItemsPerm(Player p) {
		return p.hasPermission("minereaper.exempt.itemsonly");
	}

	@Override
	public boolean getExemptEXPPerm(Player p) {
		return p.hasPermission("minereaper.exempt.exponly");
	}

	@Override
	public boolean getExemptPVPPerm(Player p) {
		// The PvP exemptions use their own nodes under minereaper.exempt.pvp, checked apart from
		// the general exempt ones.
		return p.hasPermission("minereaper.exempt.pvp");
	}

	@Override
	public boolean getExemptPVPItemsPerm(Player p) {
		return p.hasPermission("minereaper.exempt.pvp.itemsonly");
	}

	@Override
	public boolean getExemptPVPEXPPerm(Player p) {
		return p.hasPermission("minereaper.exempt.pvp.exponly");
	}

}
