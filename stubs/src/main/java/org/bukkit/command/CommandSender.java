// Stand-in for the game server's plug-in API: whoever sends a command (the console or a player).
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
