package com.gmail.bluemanafox.minereaper;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * MineReaper's eventlistener for events.
 *
 */
public class MineReaperListener implements Listener {
	
	// The main class
	private MineReaper plugin;
	// Player data maps
	public Map<Player, ItemStack[]> armorContents;
	/**
	 * Keyed by Player; an entry lives from a taxed death until that player's next respawn.
	 */
	public Map<Player, ItemStack[]> inventoryItems;
	// The death messages handler
	public static MineReaperDeathMessages deathMessages;
	
	/**
	 * Constructor class for the MineReaperListener.
	 */
	public MineReaperListener(MineReaper plugin) {
		// Needed for config reads on every death.
		this.plugin = plugin;
		// Setup the variables
		armorContents = new HashMap<Player, ItemStack[]>();
		inventoryItems = new HashMap<Player, ItemStack[]>();
		// Static, so each new listener replaces the one message handler shared by all.
		deathMessages = new MineReaperDeathMessages(plugin);
	}
	
	/**
	 * Called when a player dies.
	 * @param event an event when a player dies
	 */
	@EventHandler 
	public void onPlayerDeath(PlayerDeathEvent event) {
		// Stays false unless a rule below clears the player's drops.
		boolean taxPaid = false;
		boolean pvpKill = false;
		// Grab the dead player
		Player killedPlayer = event.getEntity();
		
		// Check if the player was killed by a player in PvP
		if (event.getEntity().getKiller() != null && event.getEntity().getKiller().getItemInHand().getType() != null) {
			// Any killing player counts as PvP, so the PvP exemption and PvP message paths are
			// used.
			pvpKill = true;
			// Parse out the death message with the PvP version
			if (plugin.getConfig().getBoolean("death-messages"))
				event.setDeathMessage(deathMessages.parseDeathMessage(event.getDeathMessage(), event.getEntity().getKiller(), killedPlayer, event.getEntity().getKiller().getItemInHand().getType()));
		} else if (plugin.getConfig().getBoolean("death-messages"))
			event.setDeathMessage(deathMessages.parseDeathMessage(event.getDeathMessage(), killedPlayer));
			
		// See if the player needs to pay tax
		if (MineReaper.pHandler.getFreeridePerm(killedPlayer)) {
			// The freeride permission keeps items without paying, whatever killed the player.
			taxPaid = true;
		} else if (pvpKill && MineReaper.pHandler.getPVPExemptPerm(killedPlayer))
			taxPaid = true;
		else if (pvpKill && !MineReaper.pHandler.getPVPExemptPerm(killedPlayer))
			taxPaid = payTax(killedPlayer);
		else if (MineReaper.pHandler.getUsePerm(killedPlayer))
			taxPaid = payTax(killedPlayer);
		
		// Check if the tax has been paid
		if (taxPaid) {
			//Prevent items/experience from dropping
			event.getDrops().clear();
			// Together with clearing drops, this keeps nothing on the ground; the items come back
			// on respawn.
			event.setDroppedExp(0);
			event.setKeepLevel(true);
			// Put the players inventory contents away
			if (!armorContents.containsKey(killedPlayer))
				armorContents.put(killedPlayer, killedPlayer.getInventory().getArmorContents().clone());
			if (!inventoryItems.containsKey(killedPlayer)) {
				// Slots are copied one by one so respawn can put each item back in the same slot.
				inventoryItems.put(killedPlayer, new ItemStack[killedPlayer.getInventory().getSize()]);
				for (int i = 0; i < inventoryItems.get(killedPlayer).length; i++) {
					inventoryItems.get(killedPlayer)[i] = killedPlayer.getInventory().getItem(i);
				}
			}
		}
	}
	
	/**
	 * Deducts a tax from the players's account.
	 * @param player an player who needs to pay a tax
	 * @return if the tax was paid or not
	 */
	private boolean payTax(Player player) {
		// Check if the tax is on
		if (plugin.getConfig().getBoolean("use-economy") && plugin.getConfig().getBoolean("has-death-tax")) {
			if (MineReaper.econ.hasAccount(player.getName())) {
				// With a percent rate, 0.1 and a balance of 200 give a charge of 20.
				double rate = plugin.getConfig().getDouble("death-rate");
				// Check if the rate is a percent
				if (plugin.getConfig().getBoolean("is-percent-rate")) {
					rate *= MineReaper.econ.getBalance(player.getName());
				}
				// Make sure they can afford it
				if (MineReaper.econ.getBalance(player.getName()) >= rate) {
					// Only reached when the balance covers the full charge, so there is never a
					// partial charge.
					MineReaper.econ.withdrawPlayer(player.getName(), rate);
					return true;
				}
				// A player who cannot pay loses their items as usual.
				return false;
			}
			return false;
		}
		// With the tax turned off, the player keeps items for free.
		return true;
	}
	
	/**
	 * Called when a player respawns.
	 * @param event an event when the player respawns.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		// Put all the players inventory stuff out
		if (armorContents.containsKey(player)) {
			// Armour is restored in the order getArmorContents gives it: boots, leggings,
			// chestplate, then helmet.
			player.getInventory().setBoots(armorContents.get(player)[0]);
			player.getInventory().setLeggings(armorContents.get(player)[1]);
			player.getInventory().setChestplate(armorContents.get(player)[2]);
			player.getInventory().setHelmet(armorContents.get(player)[3]);
			// Removing the entry here lets the next taxed death take a new snapshot.
			armorContents.remove(player);
		}
		if (inventoryItems.containsKey(player)) {
			for (int i = 0; i < inventoryItems.get(player).length; i++) {
				// Empty slots are restored as null, so they stay empty.
				player.getInventory().setItem(i, inventoryItems.get(player)[i]);
			}
			inventoryItems.remove(player);
		}
	}

}
