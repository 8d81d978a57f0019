/*
 * Declares the yes-or-no permission questions asked about a player, so a concrete handler can
 * answer them from whichever permission system it wraps.
 */
package com.gmail.bluemanafox.minereaper.permissions;

import com.gmail.bluemanafox.minereaper.MineReaper;

import org.bukkit.entity.Player;

public abstract class PermissionsHandler {
	/**
	 * Held for subclasses; the two handlers here only pass it up.
	 */
	protected MineReaper basePlugin;
	
	public PermissionsHandler(MineReaper basePlugin) {
		this.basePlugin = basePlugin;
	}
	
	public abstract boolean getCommandsPerm(Player p);
	
	/**
	 * Use checks come as a general node plus items-only and EXP-only variants; exempt and
	 * PvP-exempt checks follow the same three-way split.
	 */
	public abstract boolean getUsePerm(Player p);
	public abstract boolean getUseItemsPerm(Player p);
	public abstract boolean getUseEXPPerm(Player p);
	
	public abstract boolean getExemptPerm(Player p);
	public abstract boolean getExemptItemsPerm(Player p);
	public abstract boolean getExemptEXPPerm(Player p);
	
	public abstract boolean getExemptPVPPerm(Player p);
	public abstract boolean getExemptPVPItemsPerm(Player p);
	public abstract boolean getExemptPVPEXPPerm(Player p);
}
