// Stand-in for the economy bridge plug-in: when enabled it registers a small in-memory economy.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

	@Override
	public void onEnable() {
		// Real Vault has no economy of its own; this registers one.
		getServer().getServicesManager().register(Economy.class, new MemoryEconomy());
	}

	/** Balances by player name; a player has an account once the host gives them a balance. */
	public static class MemoryEconomy implements Economy {
		private final Map<String, Double> balances = new HashMap<>();

		public void setBalance(String player, double amount) {
			balances.put(player, amount);
		}

		@Override
		public String getName() {
			return "MemoryEconomy";
		}

		@Override
		public boolean hasAccount(String player) {
			return balances.containsKey(player);
		}

		@Override
		public double getBalance(String player) {
			return balances.getOrDefault(player, 0.0);
		}

		@Override
		public void withdrawPlayer(String player, double amount) {
			balances.computeIfPresent(player, (name, balance) -> balance - amount);
		}

		@Override
		public String currencyNameSingular() {
			return "Dollar";
		}

		@Override
		public String currencyNamePlural() {
			return "Dollars";
		}
	}
}
