// Stand-in for the game server's plug-in API: the last damage an entity took, by cause.
package org.bukkit.event.entity;

public class EntityDamageEvent {
	public enum DamageCause {
		BLOCK_EXPLOSION, CONTACT, CUSTOM, DROWNING, ENTITY_ATTACK, ENTITY_EXPLOSION, FALL, FIRE,
		FIRE_TICK, LAVA, MAGIC, PROJECTILE, STARVATION, SUFFOCATION, VOID
	}

	private final DamageCause cause;

	public EntityDamageEvent(DamageCause cause) {
		this.cause = cause;
	}

	public DamageCause getCause() {
		return cause;
	}
}
