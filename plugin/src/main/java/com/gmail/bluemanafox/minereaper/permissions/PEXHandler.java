/*
 * Answers the same permission queries as the Bukkit handler, but looks each player up as a
 * PermissionsEx user and asks that user for the node. The node names match the Bukkit handler one
 * for one, so either handler reads the same permission layout.
 */
package com.gmail.bluemanafox.minereaper.permissions;

import com.gmail.bluemanafox.minereaper.MineReaper;

import org.bukkit.entity.Player;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class PEXHandler extends PermissionsHandler {

	/**
	 * Passes the plugin to the base constructor and logs that the PermissionsEx hook is active.
	 */
	public PEXHandler(MineReaper basePlugin) {
		super(basePlugin);
		MineReaper.log.info("Successfully hooked into [PermissionsEx]!");
	}
	
	@Override
	public boolean getCommandsPerm(Player p) {
		// Each query fetches the user again through PermissionsEx.getUser; this handler caches
		// nothing between calls.
		return PermissionsEx.getUser(p).has("minereaper.commands");
	}

	@Override
	public boolean getUsePerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.use");
	}

	@Override
	public boolean getUseItemsPerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.use.itemsonly");
	}

	@Override
	public boolean getUseEXPPerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.use.exponly");
	}

	@Override
	public boolean getExemptPerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.exempt");
	}

	@Override
	public boolean getExemptItemsPerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.exempt.itemsonly");
	}

	@Override
	public boolean getExemptEXPPerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.exempt.exponly");
	}

	@Override
	public boolean getExemptPVPPerm(Player p) {
		// The PvP exemptions sit under minereaper.exempt.pvp, each checked as a separate node.
		return PermissionsEx.getUser(p).has("minereaper.exempt.pvp");
	}

	@Override
	public boolean getExemptPVPItemsPerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.exempt.pvp.itemsonly");
	}

	@Override
	public boolean getExemptPVPEXPPerm(Player p) {
		return PermissionsEx.getUser(p).has("minereaper.exempt.pvp.exponly");
	}

}
