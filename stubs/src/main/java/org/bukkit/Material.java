// Stand-in for the game server's plug-in API: the item types that the runs and tests use.
package org.bukkit;

public enum Material {
	AIR, BOW, BREAD, COBBLESTONE, DIAMOND_SWORD, IRON_BOOTS, IRON_CHESTPLATE, IRON_HELMET,
	IRON_LEGGINGS, IRON_SWORD, TORCH
}
