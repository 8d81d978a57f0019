// Stand-in for the game server's plug-in API: marks a class that holds event handlers.
package org.bukkit.event;

public interface Listener {
}
