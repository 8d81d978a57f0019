// Stand-in for the game server's plug-in API: a living entity (here only players).
package org.bukkit.entity;

public interface LivingEntity {
}
