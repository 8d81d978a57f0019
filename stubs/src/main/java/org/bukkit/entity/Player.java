// Stand-in for the game server's plug-in API: an online player; the host sets its level, killer
// and last damage.
package org.bukkit.entity;

import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements LivingEntity, CommandSender {
	private final String name;
	private final Set<String> permissions;
	private final Consumer<String> out;
	private final PlayerInventory inventory = new PlayerInventory();
	public int level;
	public Player killer;
	public EntityDamageEvent lastDamageCause;

	public Player(String name, Set<String> permissions, Consumer<String> out) {
		this.name = name;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public Player getKiller() {
		return killer;
	}

	/**
	 * The hand here is always slot 0; Bukkit returns the item in the player's selected hotbar
	 * slot.
	 */
	public ItemStack getItemInHand() {
		ItemStack hand = inventory.getItem(0);
		return hand != null ? hand : new ItemStack(Material.AIR);
	}

	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public void sendMessage(String message) {
		out.accept("[to " + name + "] " + message);
	}
}
