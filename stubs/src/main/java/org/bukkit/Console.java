// Stand-in for the game server's console: its arguments name the stand-in plug-ins to enable first
// (Vault, PermissionsEx), then the plug-in on the classpath is enabled. It reads one line at a time
// from standard input (see the README) and prints what the server shows, until "stop" or the end.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.RegisteredServiceProvider;

public class Console {

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
		Server server = new Server(System.out::println);
		for (String name : args) {
			server.enable(name);
		}
		server.loadPlugin();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			if (!line.isBlank()) {
				try {
					run(server, line.trim().split("\\s+"), line.trim());
				} catch (RuntimeException ex) {
					System.out.println("Could not run '" + line.trim() + "': " + ex);
				}
			}
		}
		server.shutdown();
	}

	private static void run(Server server, String[] w, String line) {
		Player player = w.length > 1 ? server.getPlayer(w[1]) : null;
		RegisteredServiceProvider<Economy> economy = server.getRegistration(Economy.class);
		switch (w[0]) {
			case "join" -> server.join(w[1], Arrays.copyOfRange(w, 2, w.length));
			case "give" -> player.getInventory().setItem(Integer.parseInt(w[2]), item(w[3]));
			case "wear" -> {
				player.getInventory().setBoots(item(w[2]));
				player.getInventory().setLeggings(item(w[3]));
				player.getInventory().setChestplate(item(w[4]));
				player.getInventory().setHelmet(item(w[5]));
			}
			case "level" -> player.level = Integer.parseInt(w[2]);
			case "money" -> ((Vault.MemoryEconomy) economy.getProvider()).setBalance(w[1], Double.parseDouble(w[2]));
			case "kill" -> server.kill(player, DamageCause.valueOf(w[2]),
					w[3].equals("-") ? null : server.getPlayer(w[3]),
					String.join(" ", Arrays.copyOfRange(w, 4, w.length)));
			case "respawn" -> server.respawn(player);
			case "quit" -> server.quit(player);
			case "inv" -> {
				PlayerInventory inventory = player.getInventory();
				StringBuilder text = new StringBuilder(player.getName() + ":");
				for (int i = 0; i < inventory.getSize(); i++) {
					if (inventory.getItem(i) != null) {
						text.append(" ").append(i).append("=").append(inventory.getItem(i));
					}
				}
				text.append("; armour ").append(Arrays.toString(inventory.getArmorContents()))
						.append("; level ").append(player.level);
				if (economy != null) {
					text.append("; balance ").append(economy.getProvider().getBalance(player.getName()));
				}
				System.out.println(text);
			}
			case "as" -> server.dispatch(player, line.split("\\s+", 3)[2]);
			default -> server.dispatch(server.console, line);
		}
	}

	/** An item of that material, or none for "-". */
	private static ItemStack item(String material) {
		return material.equals("-") ? null : new ItemStack(Material.valueOf(material));
	}
}
