package com.gmail.bluemanafox.minereaper;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Handles events for MineReaper.
 *
 */
public class MineReaperListener implements Listener {

	private MineReaper plugin;
	/**
	 * Items are held per Player from death until respawn or quit; each entry is removed once it is
	 * restored.
	 */
	public Map<Player, ItemStack[]> inventoryItems;
	public Map<Player, ItemStack[]> armorContents;

	public static MineReaperDeathMessages deathMessages;

	public MineReaperListener(final MineReaper plugin) {
		this.plugin = plugin;
		this.armorContents = new HashMap<Player, ItemStack[]>();
		this.inventoryItems = new HashMap<Player, ItemStack[]>();
		// A static field is used so the command executor can reach it; each new listener replaces
		// it.
		MineReaperListener.deathMessages = new MineReaperDeathMessages(plugin);
	}

	@EventHandler
	public void onPlayerDeath(final PlayerDeathEvent event) {
		boolean pvpKill = false;
		final Player player = event.getEntity();

		// Figure out if the player died in PvP or PvE
		if (player.getKiller() != null && player.getKiller().getItemInHand().getType() != null) {
			pvpKill = true;
			if (this.plugin.getConfig().getBoolean("death-messages")) {
				event.setDeathMessage(MineReaperListener.deathMessages.parseDeathMessage(event.getDeathMessage(),
						player.getKiller(), player, player.getKiller().getItemInHand().getType()));
			}
		} else if (this.plugin.getConfig().getBoolean("death-messages")) {
			event.setDeathMessage(MineReaperListener.deathMessages.parseDeathMessage(event.getDeathMessage(), player));
		}

		if (pvpKill) {
			// Without a PvP exemption nothing is saved and the items drop as usual.
			if (MineReaper.pHandler.getExemptPVPPerm(player)
					|| MineReaper.pHandler.getExemptPVPItemsPerm(player)
					|| MineReaper.pHandler.getExemptPVPEXPPerm(player)) {
				processPVPDeath(event);
			}
		} else {
			// Exempt permissions take priority over use permissions, so an exempt player is never
			// taxed.
			if (MineReaper.pHandler.getExemptPerm(player)
					|| MineReaper.pHandler.getExemptItemsPerm(player)
					|| MineReaper.pHandler.getExemptEXPPerm(player)) {
				processExemptDeath(event);
			} else if (MineReaper.pHandler.getUsePerm(player)
					|| MineReaper.pHandler.getUseItemsPerm(player)
					|| MineReaper.pHandler.getUseEXPPerm(player)) {
				processNormalDeath(event);
			}
		}
	}

	/**
	 * Handles when a player dies and player is exempt from losing items
	 * or experience.
	 *
	 * @param event
	 */
	private void processExemptDeath(final PlayerDeathEvent event) {
		Player player = event.getEntity();

		// The checks stop at the first match, so a player with both the EXP and item permissions
		// keeps only experience.
		if (MineReaper.pHandler.getExemptEXPPerm(player)) {
			saveEXP(event);
		} else if (MineReaper.pHandler.getExemptItemsPerm(player)) {
			saveItems(event);
		} else if (MineReaper.pHandler.getExemptPerm(player)) {
			saveEXP(event);
			saveItems(event);
		} else {
			this.plugin.getLogger().log(Level.WARNING,
					"Error encountered while processing exempt death," +
							" notify the plugin developer.");
		}
	}

	/**
	 * Handles when a player dies and killed by another player.
	 * Saves the player's items or experience if the player is exempt
	 * from losing them in PvP.
	 *
	 * @param event
	 */
	private void processPVPDeath(final PlayerDeathEvent event) {
		Player player = event.getEntity();

		if (MineReaper.pHandler.getExemptPVPEXPPerm(player)) {
			saveEXP(event);
		} else if (MineReaper.pHandler.getExemptPVPItemsPerm(player)) {
			saveItems(event);
		} else if (MineReaper.pHandler.getExemptPVPPerm(player)) {
			saveEXP(event);
			saveItems(event);
		} else {
			this.plugin.getLogger().log(Level.WARNING,
					"Error encountered while processing PvP death," +
							" notify the plugin developer.");
		}
	}

	/**
	 * Handles when a player dies and player is not exempt from losing items
	 * or experience. If economy is enabled, charge the player the death tax first.
	 *
	 * @param event
	 */
	private void processNormalDeath(final PlayerDeathEvent event) {
		Player player = event.getEntity();

		// Withdraw tax rate if enabled
		if (this.plugin.getConfig().getBoolean("use-economy")) {
			// If the tax cannot be paid, nothing is saved and the player loses items and
			// experience normally.
			if (!payTax(player)) {
				return;
			}
		}

		// Save experience or items depending on permissions
		if (MineReaper.pHandler.getUseEXPPerm(player)) {
			saveEXP(event);
		} else if (MineReaper.pHandler.getUseItemsPerm(player)) {
			saveItems(event);
		} else if (MineReaper.pHandler.getUsePerm(player)) {
			saveEXP(event);
			saveItems(event);
		} else {
			this.plugin.getLogger().log(Level.WARNING,
					"Error encountered while processing normal death," +
							" notify the plugin developer.");
		}
	}

	/**
	 * Handles charging players for the tax when they die
	 * Determines if the tax is a fixed rate or calculates a percentage
	 *
	 * @param player
	 * @return true if the tax was paid
	 */
	private boolean payTax(final Player player) {
		if (MineReaper.econ.hasAccount(player.getName())) {
			double rate = this.plugin.getConfig().getDouble("death-rate");
			// Remove tax rate from players account
			if (this.plugin.getConfig().getBoolean("is-percent-rate")) {
				// In percent mode the rate becomes a share of the current balance; for example,
				// 0.1 of 500 is 50.
				rate = rate * MineReaper.econ.getBalance(player.getName());
			}
			// Only a full payment counts: with a flat rate of 100 and a balance of 80, nothing is
			// withdrawn and false is returned.
			if (MineReaper.econ.getBalance(player.getName()) >= rate) {
				MineReaper.econ.withdrawPlayer(player.getName(), rate);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Preserves player experience on death events
	 *
	 * @param event
	 */
	private void saveEXP(PlayerDeathEvent event) {
		event.setDroppedExp(0);
		event.setKeepLevel(true);
	}

	/**
	 * Handles saving player items.
	 *
	 * @param event
	 */
	private void saveItems(PlayerDeathEvent event) {
		Player player = event.getEntity();
		// Clearing the drops stops items from spawning in the world; the copies made below are
		// what bring them back.
		event.getDrops().clear();
		// An existing entry means an earlier save was never restored; it is kept as it is and not
		// overwritten.
		if (!armorContents.containsKey(player)) {
			armorContents.put(player, player.getInventory().getArmorContents().clone());
		} else {
			this.plugin.getLogger().log(Level.WARNING, "Player found in map while saving armor,"
					+ " please notify plugin developer.");
		}

		if (!inventoryItems.containsKey(player)) {
			// Slots are copied by index so restoreInventory can put each item back in its own
			// slot.
			this.inventoryItems.put(player, new ItemStack[player.getInventory().getSize()]);
			for (int i = 0; i < this.inventoryItems.get(player).length; i++) {
				this.inventoryItems.get(player)[i] = player.getInventory().getItem(i);
			}
		} else {
			this.plugin.getLogger().log(Level.WARNING, "Player found in map while saving items,"
					+ " please notify plugin developer.");
		}
	}

	/**
	 * Restores a players items on respawn
	 *
	 * @param event
	 */
	@EventHandler(ignoreCancelled = true)
	public void onPlayerRespawn(final PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		if (this.armorContents.containsKey(player)) {
			restoreArmor(player);
		}
		// Restoring happens at respawn, after the server has emptied the dead player's inventory.
		if (this.inventoryItems.containsKey(player)) {
			restoreInventory(player);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onPlayerQuit(final PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// A player who leaves before respawning gets the items back at once, so map entries do not
		// outlive the session.
		if (this.armorContents.containsKey(player)) {
			restoreArmor(player);
		}
		if (this.inventoryItems.containsKey(player)) {
			restoreInventory(player);
		}
	}

	/**
	 * Handles restoring player armor
	 *
	 * @param player
	 */
	private void restoreArmor(final Player player) {
		// The indexes follow Bukkit's getArmorContents order: boots, leggings, chestplate, helmet.
		player.getInventory().setBoots(armorContents.get(player)[0]);
		player.getInventory().setLeggings(armorContents.get(player)[1]);
		player.getInventory().setChestplate(armorContents.get(player)[2]);
		player.getInventory().setHelmet(armorContents.get(player)[3]);
		this.armorContents.remove(player);
	}

	/**
	 * Handles restoring non-armor items to the player
	 *
	 * @param player
	 */
	private void restoreInventory(final Player player) {
		for (int i = 0; i < inventoryItems.get(player).length; i++) {
			player.getInventory().setItem(i, this.inventoryItems.get(player)[i]);
		}
		this.inventoryItems.remove(player);
	}
}
