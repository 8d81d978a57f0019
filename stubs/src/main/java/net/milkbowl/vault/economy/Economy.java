// Stand-in for the economy bridge's API: what a plug-in asks of the server's economy.
package net.milkbowl.vault.economy;

public interface Economy {
	String getName();

	boolean hasAccount(String player);

	double getBalance(String player);

	/**
	 * Returns nothing here; Vault's returns an EconomyResponse.
	 */
	void withdrawPlayer(String player, double amount);

	String currencyNameSingular();

	String currencyNamePlural();
}
