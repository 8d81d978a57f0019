// Stand-in for the permissions plug-in: each user's nodes come from users.yml in its own data
// folder (a map of player name to a list of nodes), not from the player's own nodes.
package ru.tehkode.permissions.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PermissionsEx extends JavaPlugin {
	private static Map<String, List<String>> users = Map.of();

	@Override
	public void onEnable() {
		File file = new File(getDataFolder(), "users.yml");
		users = Map.of();
		try {
			Map<String, List<String>> read = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
			if (read != null) {
				users = read;
			}
		} catch (IOException ex) {
			getLogger().log(Level.SEVERE, "Could not read " + file, ex);
		}
	}

	public static User getUser(Player player) {
		return new User(users.getOrDefault(player.getName(), List.of()));
	}

	public record User(List<String> nodes) {
		/**
		 * Exact match only, unlike PermissionsEx, which also honours wildcards and group
		 * inheritance.
		 */
		public boolean has(String node) {
			return nodes.contains(node);
		}
	}
}
