package com.gmail.bluemanafox.minereaper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the plug-in as the stand-in server loads it from plugin.yml: commands go through the
 * server's dispatch and deaths through its death sequence.
 */
class MineReaperTest {
	/**
	 * The tests expect the plug-in to keep config.yml and its .txt message files here, inside the
	 * plugins folder that emptyPlugins deletes.
	 */
	private static final Path DATA = Path.of("plugins", "MineReaper");

	/**
	 * Every line the server shows lands here in order, so assertions count back from the end; an
	 * offset such as size() - 8 depends on exactly how many lines a command prints.
	 */
	private final List<String> out = new ArrayList<>();
	private Server server;

	/**
	 * Runs both before and after each test. JUnit makes a new instance per test, so server is
	 * still null at the start and the shutdown only happens after a test.
	 */
	@BeforeEach
	@AfterEach
	void emptyPlugins() throws IOException {
		if (server != null) {
			server.shutdown();
		}
		if (Files.exists(Path.of("plugins"))) {
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				// Reverse order puts every file before the folder that holds it, because
				// File.delete cannot remove a folder that still has entries.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	private void start(String... standIns) throws Exception {
		out.clear();
		server = new Server(out::add);
		for (String name : standIns) {
			server.enable(name);
		}
		server.loadPlugin();
	}

	/**
	 * Shutting down first runs the plug-in's disable step; the files under plugins survive into
	 * the new server, but joined players do not.
	 */
	private void restart(String... standIns) throws Exception {
		server.shutdown();
		start(standIns);
	}

	/**
	 * Console output goes to out without a "[to name]" prefix. If the command prints nothing, this
	 * returns an earlier line, and on an empty out it throws.
	 */
	private String run(String line) {
		server.dispatch(server.console, line);
		return out.get(out.size() - 1);
	}

	private String config() throws IOException {
		return Files.readString(DATA.resolve("config.yml"));
	}

	private void writeConfig(String yaml) throws IOException {
		Files.createDirectories(DATA);
		Files.writeString(DATA.resolve("config.yml"), yaml);
	}

	private Vault.MemoryEconomy economy() {
		return (Vault.MemoryEconomy) server.getRegistration(Economy.class).getProvider();
	}

	/** A player with a sword in the hand, a torch in slot 5, boots and a helmet, at level 5. */
	private Player join(String name, String... nodes) {
		Player player = server.join(name, nodes);
		player.getInventory().setItem(0, new ItemStack(Material.DIAMOND_SWORD));
		player.getInventory().setItem(5, new ItemStack(Material.TORCH));
		player.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
		player.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
		// Level 5 makes the death sequence drop min(5 * 7, 100) = 35 experience. The four items
		// set above are why tests expect exactly 4 drops when nothing is kept.
		player.level = 5;
		return player;
	}

	private boolean keptItems(Player player) {
		// Armour is read boots first (index 0) and helmet last (index 3), matching the setters
		// used in join.
		return player.getInventory().getItem(0).getType() == Material.DIAMOND_SWORD
				&& player.getInventory().getItem(5).getType() == Material.TORCH
				&& player.getInventory().getArmorContents()[0].getType() == Material.IRON_BOOTS
				&& player.getInventory().getArmorContents()[3].getType() == Material.IRON_HELMET;
	}

	@Test
	void enableWritesDefaultsAndMessageFilesAndDisableLogs() throws Exception {
		List<String> logged = new ArrayList<>();
		Logger logger = Logger.getLogger("MineReaper");
		// The handler collects the messages logged to the "MineReaper" logger so the disable
		// message can be checked. It is removed in the finally block so it does not stay on the
		// shared logger for later tests.
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		logger.addHandler(handler);
		try {
			start();
			// The exact text also fixes the key order, which comes from the order the defaults are
			// added, since the configuration keeps insertion order.
			assertEquals("use-economy: false\nis-percent-rate: false\ndeath-rate: 0.0\ndeath-messages: true\n",
					config());
			try (Stream<Path> files = Files.list(DATA)) {
				List<Path> messages = files.filter(f -> f.toString().endsWith(".txt")).toList();
				// The test expects 21 message files, all created empty.
				assertEquals(21, messages.size());
				for (Path file : messages) {
					assertEquals(0, Files.size(file));
				}
			}
			server.shutdown();
			assertEquals("MineReaper is now disabled.", logged.get(logged.size() - 1));
		} finally {
			logger.removeHandler(handler);
		}
	}

	@Test
	void enableClampsAPercentRateAndWritesItBack() throws Exception {
		// A percent rate above 1 is clamped to 1.0 (5 becomes 1.0) and a negative one to 0.0 (-2
		// becomes 0.0), and the clamped value is written back at enable.
		writeConfig("is-percent-rate: true\ndeath-rate: 5\n");
		start();
		assertTrue(config().contains("death-rate: 1.0"));
		writeConfig("is-percent-rate: true\ndeath-rate: -2\n");
		restart();
		assertTrue(config().contains("death-rate: 0.0"));
	}

	@Test
	void economyIsUsedOnlyWhenVaultIsEnabledFirst() throws Exception {
		writeConfig("use-economy: true\n");
		start();
		// With no economy provider registered, the true in the file is rewritten to false and the
		// economy command is refused.
		assertTrue(config().contains("use-economy: false"));
		assertEquals("\u00a7cCannot execute command, [Vault] or economy plugin not found.", run("mr economy true"));

		restart("Vault");
		assertEquals("[MineReaper] Use economy set to \u00a75true", run("mr economy true"));
		assertTrue(config().contains("use-economy: true"));
	}

	@Test
	void permissionsExAnswersFromItsOwnFile() throws Exception {
		Files.createDirectories(Path.of("plugins", "PermissionsEx"));
		// bob's nodes exist only in this file; amy's node is given only through join.
		Files.writeString(Path.of("plugins", "PermissionsEx", "users.yml"),
				"bob: [minereaper.commands, minereaper.use]\n");
		start("PermissionsEx");
		Player bob = join("bob");
		Player amy = join("amy", "minereaper.commands");
		server.dispatch(amy, "mr help");
		// With PermissionsEx enabled, amy is refused despite holding the node on her Player, so
		// the plug-in is expected to ask PermissionsEx rather than the player.
		assertEquals("[to amy] \u00a7cYou don't have permission to do that.", out.get(out.size() - 1));
		server.dispatch(bob, "mr help");
		assertEquals("[to bob] \u00a7aMineReaper Commands:", out.get(out.size() - 8));
		// bob's minereaper.use from the file makes him keep everything, so nothing drops.
		assertTrue(server.kill(bob, DamageCause.DROWNING, null, "bob drowned").getDrops().isEmpty());

		restart();
		bob = join("bob");
		// Without PermissionsEx, bob joined with no nodes has no permission at all.
		server.dispatch(bob, "mr help");
		assertEquals("[to bob] \u00a7cYou don't have permission to do that.", out.get(out.size() - 1));
	}

	@Test
	void commandNeedsItsNodeAndShowsTheUsageWhenIncomplete() throws Exception {
		start();
		String usage = "/mr help|economy|percentrate|rate|reload|deathmessages [value]";
		server.dispatch(join("amy"), "mr help");
		assertEquals("[to amy] \u00a7cYou don't have permission to do that.", out.get(out.size() - 1));
		server.dispatch(join("bob", "minereaper.commands"), "minereaper help");
		// Help lines name the label that was typed, here the alias /minereaper.
		assertEquals("[to bob] \u00a79/minereaper deathmessages [true/false]", out.get(out.size() - 2));
		assertEquals(usage, run("mr bogus"));
		assertEquals(usage, run("mr rate"));
		// The usage carries the typed label too, because Command.execute substitutes it for
		// <command>; an argument that is not a boolean also falls back to the usage.
		assertEquals(usage.replace("/mr", "/minereaper"), run("minereaper deathmessages maybe"));
		assertEquals("[MineReaper] Death messages set to \u00a75false", run("mr deathmessages false"));
		assertTrue(config().contains("death-messages: false"));
	}

	@Test
	void rateIsStoredAndShownByMode() throws Exception {
		start();
		// A flat rate is shown with grouping and two decimals: 1234.5 becomes 1,234.50.
		assertEquals("[MineReaper] Rate has been set to \u00a751,234.50", run("mr rate 1234.5"));
		assertTrue(config().contains("death-rate: 1234.5"));
		assertEquals("/mr help|economy|percentrate|rate|reload|deathmessages [value]", run("mr rate abc"));

		// Switching modes resets the rate to 0, so a flat amount is never read as a fraction.
		assertEquals("\u00a7c[MineReaper] Tax rate has been reset to 0.00", run("mr percentrate true"));
		assertTrue(config().contains("is-percent-rate: true\ndeath-rate: 0.0"));
		// In percent mode, 25 is stored as 0.25 while 0.25 is kept as is; both show as 25.0%. -3
		// clamps to 0% and 150 to 100%, stored as 1.0.
		assertEquals("[MineReaper] Rate has been set to \u00a7525.0%", run("mr rate 25"));
		assertTrue(config().contains("death-rate: 0.25"));
		assertEquals("[MineReaper] Rate has been set to \u00a7525.0%", run("mr rate 0.25"));
		assertEquals("[MineReaper] Rate has been set to \u00a750.0%", run("mr rate -3"));
		assertEquals("[MineReaper] Rate has been set to \u00a75100.0%", run("mr rate 150"));
		assertTrue(config().contains("death-rate: 1.0"));
	}

	@Test
	void exemptPlayersKeepForFreeAndExperienceWinsOverItems() throws Exception {
		start("Vault");
		run("mr economy true");
		run("mr rate 100");
		economy().setBalance("bob", 1000);
		Player bob = join("bob", "minereaper.exempt", "minereaper.use");
		server.kill(bob, DamageCause.FALL, null, "bob hit the ground too hard");
		server.respawn(bob);
		assertTrue(keptItems(bob));
		assertEquals(5, bob.level);
		assertEquals(1000, economy().getBalance("bob"));

		Player amy = join("amy", "minereaper.exempt.itemsonly", "minereaper.exempt.exponly");
		// Holding both partial exemptions, amy drops all 4 items but keeps her level: experience
		// wins.
		assertEquals(4, server.kill(amy, DamageCause.FALL, null, "amy hit the ground too hard").getDrops().size());
		assertEquals(5, amy.level);

		Player cid = join("cid", "minereaper.exempt.itemsonly");
		// With only the items exemption, cid keeps his items and loses his level.
		assertTrue(server.kill(cid, DamageCause.FALL, null, "cid hit the ground too hard").getDrops().isEmpty());
		assertEquals(0, cid.level);
	}

	@Test
	void taxIsPaidInFullOrNothingIsKept() throws Exception {
		start("Vault");
		// Vault is enabled but the economy is still off; the flat rate is shown with the economy's
		// plural currency name.
		assertEquals("[MineReaper] Rate has been set to \u00a75100.00 Dollars", run("mr rate 100"));
		Player bob = join("bob", "minereaper.use");
		economy().setBalance("bob", 1000);
		server.kill(bob, DamageCause.DROWNING, null, "bob drowned");
		// With the economy off, death is free and the items are still kept.
		assertEquals(1000, economy().getBalance("bob"));
		server.respawn(bob);
		assertTrue(keptItems(bob));

		run("mr economy true");
		server.kill(bob, DamageCause.DROWNING, null, "bob drowned");
		// With the economy on, the flat rate of 100 takes 1000 down to 900.
		assertEquals(900, economy().getBalance("bob"));
		server.respawn(bob);
		assertTrue(keptItems(bob));

		assertEquals("\u00a7c[MineReaper] Tax rate has been reset to 0.00 Dollars", run("mr percentrate true"));
		run("mr rate 50");
		server.kill(bob, DamageCause.DROWNING, null, "bob drowned");
		// At 50%, 900 becomes 450.
		assertEquals(450, economy().getBalance("bob"));

		Player amy = join("amy", "minereaper.use");
		economy().setBalance("amy", 80);
		run("mr percentrate false");
		run("mr rate 100");
		// amy's 80 cannot cover the flat 100, so nothing is withdrawn, all 4 items drop and her
		// level goes to 0.
		assertEquals(4, server.kill(amy, DamageCause.DROWNING, null, "amy drowned").getDrops().size());
		assertEquals(80, economy().getBalance("amy"));
		assertEquals(0, amy.level);
	}

	@Test
	void inPvpOnlyThePvpExemptionKeeps() throws Exception {
		start();
		Player killer = join("kim");
		Player bob = join("bob", "minereaper.exempt.pvp");
		// With a player killer, bob's pvp exemption keeps his items and level.
		assertTrue(server.kill(bob, DamageCause.ENTITY_ATTACK, killer, "bob was slain by kim").getDrops().isEmpty());
		assertEquals(5, bob.level);
		Player amy = join("amy", "minereaper.use", "minereaper.exempt");
		// The general exemption and minereaper.use do not apply when the killer is a player.
		assertEquals(4, server.kill(amy, DamageCause.ENTITY_ATTACK, killer, "amy was slain by kim").getDrops().size());
	}

	@Test
	void keptItemsReturnToTheirSlotsOnRespawnOrQuit() throws Exception {
		start();
		Player bob = join("bob", "minereaper.use");
		server.kill(bob, DamageCause.DROWNING, null, "bob drowned");
		// The death sequence empties the inventory; kept items only come back on respawn.
		assertNull(bob.getInventory().getItem(0));
		server.respawn(bob);
		assertTrue(keptItems(bob));
		// Items go back to their own slots: the leggings slot, empty before death, stays empty.
		assertNull(bob.getInventory().getArmorContents()[1]);

		server.kill(bob, DamageCause.DROWNING, null, "bob drowned");
		server.quit(bob);
		// Quitting without respawning also restores the kept items.
		assertTrue(keptItems(bob));
	}

	@Test
	void deathMessagesFollowTheDeathAndTheFiles() throws Exception {
		start();
		Player bob = join("bob");
		Player kim = join("kim");
		String red = "\u00a7c";
		String white = "\u00a7f";
		// The victim's name is coloured red and followed by a reset to white.
		String bobName = red + "bob" + white;
		assertEquals(bobName + " was slain by a \u00a7aZombie Pigman" + white, server.kill(bob,
				DamageCause.ENTITY_ATTACK, null, "bob was slain by Zombie Pigman").getDeathMessage());
		assertEquals(bobName + " was shot by a dispenser", server.kill(bob,
				DamageCause.PROJECTILE, null, "bob was shot by arrow").getDeathMessage());
		assertEquals(bobName + " blew themself up", server.kill(bob,
				DamageCause.BLOCK_EXPLOSION, null, "bob blew up").getDeathMessage());
		assertEquals(bobName + " just got creeper bombed", server.kill(bob,
				DamageCause.ENTITY_EXPLOSION, null, "bob blew up").getDeathMessage());
		kim.getInventory().setItem(0, new ItemStack(Material.DIAMOND_SWORD));
		assertEquals(bobName + " was killed by \u00a7akim" + white + " using \u00a75Diamond Sword" + white,
				server.kill(bob, DamageCause.ENTITY_ATTACK, kim, "bob was slain by kim").getDeathMessage());
		assertEquals(bobName + " killed themself", server.kill(bob,
				DamageCause.ENTITY_ATTACK, bob, "bob was slain by bob").getDeathMessage());

		Files.writeString(DATA.resolve("drowned.txt"), "%p swallowed the sea\n");
		// A message file written while the server runs is not read until reload, so the built-in
		// message still shows.
		assertEquals(bobName + " drowned", server.kill(bob, DamageCause.DROWNING, null, "bob drowned").getDeathMessage());
		assertEquals("[MineReaper] has been reloaded.", run("mr reload"));
		assertEquals(bobName + " swallowed the sea",
				server.kill(bob, DamageCause.DROWNING, null, "bob drowned").getDeathMessage());

		writeConfig("death-messages: false\n");
		run("mr reload");
		// With death messages off, the vanilla text passes through unchanged.
		assertEquals("bob drowned", server.kill(bob, DamageCause.DROWNING, null, "bob drowned").getDeathMessage());
	}
}
