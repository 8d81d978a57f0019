package com.gmail.bluemanafox.minereaper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * The death messages manager.
 *
 */
public class MineReaperDeathMessages {

	// All the variables
	// Files
	private final String drownedDataFile = "//drowned.txt";
	/**
	 * Each path starts with the separator and is appended to the data folder's string form, so it
	 * names a file inside that folder.
	 */
	private ArrayList<String> drowningMessages;
	private final String fellDataFile = "//fell.txt";
	private ArrayList<String> fallingMessages;
	private final String pvpSlainDataFile = "//pvp_slain.txt";
	private ArrayList<String> pvpSlainMessages;
	private final String pvpShotDataFile = "//pvp_shot.txt";
	private ArrayList<String> pvpShotMessages;
	private final String pvpKilledDataFile = "//pvp_killed.txt";
	private ArrayList<String> pvpKilledMessages;
	private final String voidDataFile = "//void.txt";
	private ArrayList<String> voidMessages;
	private final String lavaDataFile = "//lava.txt";
	private ArrayList<String> lavaMessages;
	private final String fireBlockDataFile = "//fire_block.txt";
	private ArrayList<String> fireBlockMessages;
	private final String fireEffectDataFile = "//fire_effect.txt";
	private ArrayList<String> fireEffectMessages;
	private final String mobExplodedDataFile = "//mob_exploded.txt";
	private ArrayList<String> mobExplodedMessages;
	private final String blockExplodedDataFile = "//block_exploded.txt";
	private ArrayList<String> blockExplodedMessages;
	private final String mobSlainDataFile = "//mob_slain.txt";
	private ArrayList<String> mobSlainMessages;
	private final String mobShotDataFile = "//mob_shot.txt";
	private ArrayList<String> mobShotMessages;
	private final String mobFireballDataFile = "//mob_fireball.txt";
	private ArrayList<String> mobFireballMessages;
	private final String potionOfHarmingDataFile = "//potion_of_harming.txt";
	private ArrayList<String> potionOfHarmingMessages;
	private final String suffocationDataFile = "//suffocation.txt";
	private ArrayList<String> suffocationMessages;
	private final String cactusDataFile = "//cactus.txt";
	private ArrayList<String> cactusMessages;
	private final String starvationDataFile = "//starvation.txt";
	private ArrayList<String> starvationMessages;
	private final String dispenserDataFile = "//dispenser.txt";
	private ArrayList<String> dispenserMessages;
	private final String miscDataFile = "//unknown_death.txt";
	private ArrayList<String> miscMessages;
	private final String suicideDataFile = "//suicide.txt";
	private ArrayList<String> suicideMessages;
	// Item alias
	private final String itemAlias = "%i";
	// Player alias
	private final String playerAlias = "%p";
	// Enemy alias
	private final String enemyAlias = "%e";
	// Random number generator
	private Random r;
	// The main class vars
	private MineReaper plugin;
	
	/**
	 * File initializer and constructor.
	 * @param plugin the main class
	 */
	public MineReaperDeathMessages(MineReaper plugin) {
		//Fill out the death messages arrays
		this.plugin = plugin;
		// One generator is kept for the object's life and reused for every pick below.
		r = new Random();
		// The lists must be filled before any message is picked, because every pick calls nextInt
		// on the list size.
		setupFiles();
	}

	/**
	 * Sets up the ArrayLists.
	 */
	private void setupFiles() {
		// Reused for each category in turn; only its latest value matters.
		File dataFile = null;
		// Setup the variables
		drowningMessages = new ArrayList<String>();
		// New lists replace the old ones, so a reload drops earlier lines instead of adding to
		// them.
		fallingMessages = new ArrayList<String>();
		pvpSlainMessages = new ArrayList<String>();
		pvpShotMessages = new ArrayList<String>();
		pvpKilledMessages = new ArrayList<String>();
		voidMessages = new ArrayList<String>();
		lavaMessages = new ArrayList<String>();
		fireBlockMessages = new ArrayList<String>();
		fireEffectMessages = new ArrayList<String>();
		mobSlainMessages = new ArrayList<String>();
		mobShotMessages = new ArrayList<String>();
		mobFireballMessages = new ArrayList<String>();
		suffocationMessages = new ArrayList<String>();
		cactusMessages = new ArrayList<String>();
		starvationMessages = new ArrayList<String>();
		dispenserMessages = new ArrayList<String>();
		miscMessages = new ArrayList<String>();
		potionOfHarmingMessages = new ArrayList<String>();
		suicideMessages = new ArrayList<String>();
		mobExplodedMessages = new ArrayList<String>();
		blockExplodedMessages = new ArrayList<String>();
		try {
			// Drowned
			dataFile = new File(plugin.getDataFolder() + drownedDataFile);
			// loadFile catches its own failures, so one bad file leaves its list empty and loading
			// goes on to the next category.
			loadFile(dataFile, drowningMessages);
			// Fell
			dataFile = new File(plugin.getDataFolder() + fellDataFile);
			loadFile(dataFile, fallingMessages);
			// PvP slain
			dataFile = new File(plugin.getDataFolder() + pvpSlainDataFile);
			loadFile(dataFile, pvpSlainMessages);
			// PvP shot
			dataFile = new File(plugin.getDataFolder() + pvpShotDataFile);
			loadFile(dataFile, pvpShotMessages);
			// PvP killed
			dataFile = new File(plugin.getDataFolder() + pvpKilledDataFile);
			loadFile(dataFile, pvpKilledMessages);
			// Void
			dataFile = new File(plugin.getDataFolder() + voidDataFile);
			loadFile(dataFile, voidMessages);
			// Lava
			dataFile = new File(plugin.getDataFolder() + lavaDataFile);
			loadFile(dataFile, lavaMessages);
			// Fire block
			dataFile = new File(plugin.getDataFolder() + fireBlockDataFile);
			loadFile(dataFile, fireBlockMessages);
			// Fire effect
			dataFile = new File(plugin.getDataFolder() + fireEffectDataFile);
			loadFile(dataFile, fireEffectMessages);
			// Mob slain
			dataFile = new File(plugin.getDataFolder() + mobSlainDataFile);
			loadFile(dataFile, mobSlainMessages);
			// Mob shot
			dataFile = new File(plugin.getDataFolder() + mobShotDataFile);
			loadFile(dataFile, mobShotMessages);
			// Mob fireball
			dataFile = new File(plugin.getDataFolder() + mobFireballDataFile);
			loadFile(dataFile, mobFireballMessages);
			// Potion of Harming
			dataFile = new File(plugin.getDataFolder() + potionOfHarmingDataFile);
			loadFile(dataFile, potionOfHarmingMessages);
			// Suffocation
			dataFile = new File(plugin.getDataFolder() + suffocationDataFile);
			loadFile(dataFile, suffocationMessages);
			// Cactus
			dataFile = new File(plugin.getDataFolder() + cactusDataFile);
			loadFile(dataFile, cactusMessages);
			// Starvation
			dataFile = new File(plugin.getDataFolder() + starvationDataFile);
			loadFile(dataFile, starvationMessages);
			// Dispenser
			dataFile = new File(plugin.getDataFolder() + dispenserDataFile);
			loadFile(dataFile, dispenserMessages);
			// Misc
			dataFile = new File(plugin.getDataFolder() + miscDataFile);
			loadFile(dataFile, miscMessages);
			// Suicide
			dataFile = new File(plugin.getDataFolder() + suicideDataFile);
			loadFile(dataFile, suicideMessages);
			// Mob exploded
			dataFile = new File(plugin.getDataFolder() + mobExplodedDataFile);
			loadFile(dataFile, mobExplodedMessages);
			// Block exploded
			dataFile = new File(plugin.getDataFolder() + blockExplodedDataFile);
			loadFile(dataFile, blockExplodedMessages);
			
			// Every list gets at least one line here, because r.nextInt(0) throws and every death
			// method picks from its list this way.
			if (drowningMessages.size() == 0)
				drowningMessages.add("%p drowned");
			if (suicideMessages.size() == 0)
				suicideMessages.add("%p killed themself");
			if (fallingMessages.size() == 0)
				fallingMessages.add("%p hit the ground too hard");
			if (pvpSlainMessages.size() == 0)
				pvpSlainMessages.add("%p was killed by %e using %i");
			if (pvpShotMessages.size() == 0)
				pvpShotMessages.add("%p was shot by %e using %i");
			if (pvpKilledMessages.size() == 0)
				pvpKilledMessages.add("%p took %e's potion to the knee");
			if (voidMessages.size() == 0)
				voidMessages.add("%p fell out of the world");
			if (lavaMessages.size() == 0)
				lavaMessages.add("%p tried to swim in lava");
			if (fireBlockMessages.size() == 0)
				fireBlockMessages.add("%p went up in flames");
			if (fireEffectMessages.size() == 0)
				fireEffectMessages.add("%p burned to death");
			if (mobSlainMessages.size() == 0)
				mobSlainMessages.add("%p was slain by a %e");
			if (mobShotMessages.size() == 0)
				mobShotMessages.add("%p was shot by a %e");
			if (mobFireballMessages.size() == 0)
				mobFireballMessages.add("%p was fireballed by a %e");
			if (potionOfHarmingMessages.size() == 0)
				potionOfHarmingMessages.add("%p was killed by magic");
			if (suffocationMessages.size() == 0)
				suffocationMessages.add("%p suffocated in a wall");
			if (cactusMessages.size() == 0)
				cactusMessages.add("%p was pricked to death");
			if (starvationMessages.size() == 0)
				starvationMessages.add("%p starved to death");
			if (dispenserMessages.size() == 0)
				dispenserMessages.add("%p was shot by a dispenser");
			if (miscMessages.size() == 0)
				miscMessages.add("%p died");
			if (mobExplodedMessages.size() == 0)
				mobExplodedMessages.add("%p just got creeper bombed");
			if (blockExplodedMessages.size() == 0)
				blockExplodedMessages.add("%p blew themself up");
		} catch (Exception ex) {
			// If anything in the try fails, the defaults that follow it are not added for any
			// list.
			MineReaper.log.info("An error occurred while loading MineReaper death messages, please contact the developer.");
		}
	}

	/**
	 * Loads the file it's told.
	 * @param dataFile the file to load
	 * @param stringList the String ArrayList to load into
	 */
	private void loadFile(File dataFile, ArrayList<String> stringList) {
		try {
			// A missing file is created empty and the category falls back to its built-in default
			// line.
			if (!dataFile.exists()) {
				dataFile.createNewFile();
				return;
			}
			String line;
			FileInputStream fis = new FileInputStream(dataFile);
			DataInputStream dis = new DataInputStream(fis);
			// Lines are read in the platform's default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(dis));
			while ((line = br.readLine()) != null) {
				// Every line is kept as a message, blank lines included, so a blank line can be
				// picked and shown as an empty message.
				stringList.add(line);
			}
			br.close();
		} catch (Exception ex) {
			MineReaper.log.info("An error occurred while loading MineReaper death messages, please contact the developer.");
		}
	}
	
	/**
	 * Parses the death message and changes it.
	 * @param deathMessage the default death message
	 * @param enemy the player who killed the person
	 * @param player the player who died
	 * @param item the item the person's killer was holding
	 * @return a String of the parsed message
	 */
	public String parseDeathMessage(String deathMessage, LivingEntity enemy, Player player, Material item) {
		// Check for suicide
		if (player == enemy) {
			//Suicide
			return suicideDeath(player);
		}
		
		// Check for slain death
		if (deathMessage.indexOf("was slain by") != -1)
			return pvpSlainDeath(player, enemy, item);
		
		// And then shot death
		if (deathMessage.indexOf("was shot by") != -1)
			return pvpShotDeath(player, enemy, item);
		
		// And then Potion of Harming death
		if (deathMessage.indexOf("was killed by") != -1)
			return pvpKilledDeath(player, enemy);
		
		// A killer whose death text matches none of the phrases above gets the general message,
		// with no enemy or item filled in.
		return miscDeath(player);
	}
	
	/**
	 * Parses the death message and changes it.
	 * @param deathMessage the default death message
	 * @param player the player who died
	 * @return a String of the parsed message
	 */
	public String parseDeathMessage(String deathMessage, Player player) {
		// Everything else (Such as death deathMessages, etc)
		if (deathMessage.indexOf("drowned") != -1)
			return drownedDeath(player);
		
		// Each phrase is matched anywhere in the server's text, so the first match in this order
		// decides the category.
		if (deathMessage.indexOf("hit the ground too hard") != -1)
			return fallingDeath(player);
		
		// This must come before the plain "was shot by" check, because that shorter phrase also
		// matches arrow deaths and would send them to the mob shot messages.
		if (deathMessage.indexOf("was shot by arrow") != -1)
			return dispenserDeath(player);
		
		// With no killing player, these phrases can only name a mob, so the mob name is read from
		// the text by getMob.
		if (deathMessage.indexOf("was slain by") != -1)
			return mobSlainDeath(player, deathMessage);
		
		if (deathMessage.indexOf("was shot by") != -1)
			return mobShotDeath(player, deathMessage);
		
		if (deathMessage.indexOf("was fireballed by") != -1)
			return mobFireballDeath(player, deathMessage);
		
		if (deathMessage.indexOf("fell out of the world") != -1)
			return voidDeath(player);
		
		if (deathMessage.indexOf("tried to swim in lava") != -1)
			return lavaDeath(player);
		
		if (deathMessage.indexOf("went up in flames") != -1)
			return fireBlockDeath(player);
		
		if (deathMessage.indexOf("burned to death") != -1)
			return fireEffectDeath(player);
		
		// Creeper and block explosions share the same phrase, so the last damage cause is used to
		// tell them apart.
		if (deathMessage.indexOf("blew up") != -1 ) {
			// getLastDamageCause() is used here without a null check.
			if (player.getLastDamageCause().getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION)
				return blockExplodedDeath(player);
			return mobExplodedDeath(player);
		}
		
		if (deathMessage.indexOf("suffocated in a wall") != -1)
			return suffocationDeath(player);
		
		if (deathMessage.indexOf("was pricked to death") != -1)
			return cactusDeath(player);
		
		if (deathMessage.indexOf("starved to death") != -1)
			return starvationDeath(player);
		
		if (deathMessage.indexOf("was killed by magic") != -1)
			return potionOfHarmingDeath(player);
		
		return miscDeath(player);
	}

	/**
	 * Gets a suicide death message and parses it.
	 * @param player the player who died
	 * @return the parsed message as a String
	 */
	private String suicideDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(suicideMessages.get(r.nextInt(suicideMessages.size())), player);
	}

	/**
	 * Gets a drown death message and parses it.
	 * @param player the player who died
	 * @return the parsed message as a String
	 */
	private String drownedDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(drowningMessages.get(r.nextInt(drowningMessages.size())), player);
	}

	/**
	 * Gets a falling death message and parses it.
	 * @param player the player who died
	 * @return the parsed message as a String
	 */
	private String fallingDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(fallingMessages.get(r.nextInt(fallingMessages.size())), player);
	}

	/**
	 * Gets a PvP slain message and parses it.
	 * @param player the player who died
	 * @param enemy the player who killed the person
	 * @param item the item the enemy used to kill out player
	 * @return a String of the parsed message
	 */
	private String pvpSlainDeath(Player player, LivingEntity enemy, Material item) {
		// Grab a death message randomly and append all we need
		String message = pvpSlainMessages.get(r.nextInt(pvpSlainMessages.size()));
		// The order of these three calls follows the %p, %e and %i placeholders and does not
		// change the result for plain templates.
		message = appendPlayer(message, player);
		// The enemy must be a Player; it comes from getKiller(), which returns a Player, so this
		// cast holds for the listener's call.
		message = appendEnemy(message, (Player) enemy);
		message = appendItem(message, item);
		return message;
	}

	/**
	 * Gets the PvP shot death message and parses it.
	 * @param player the player who died
	 * @param enemy the player who killed the person
	 * @param item the item the enemy used to kill out player
	 * @return a String of the parsed message
	 */
	private String pvpShotDeath(Player player, LivingEntity enemy, Material item) {
		// Grab a death message randomly and append all we need
		String message = pvpShotMessages.get(r.nextInt(pvpShotMessages.size()));
		// Same three substitutions as the slain case: player, enemy, then item.
		message = appendPlayer(message, player);
		message = appendEnemy(message, (Player) enemy);
		message = appendItem(message, item);
		return message;
	}

	/**
	 * Gets the PvP killed message and parses it.
	 * @param player player who died
	 * @param enemy the player who killed the person
	 * @return a String of the parsed message
	 */
	private String pvpKilledDeath(Player player, LivingEntity enemy) {
		// Grab a death message randomly and append all we need
		String message = pvpKilledMessages.get(r.nextInt(pvpKilledMessages.size()));
		// No item is filled in, so a %i in these templates stays as it is.
		message = appendPlayer(message, player);
		message = appendEnemy(message, (Player) enemy);
		return message;
	}

	/**
	 * Gets the Void death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String voidDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(voidMessages.get(r.nextInt(voidMessages.size())), player);
	}

	/**
	 * Gets the Lava death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String lavaDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(lavaMessages.get(r.nextInt(lavaMessages.size())), player);
	}

	/**
	 * Gets the Fire Block death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String fireBlockDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(fireBlockMessages.get(r.nextInt(fireBlockMessages.size())), player);
	}

	/**
	 * Gets the Fire Effect death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String fireEffectDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(fireEffectMessages.get(r.nextInt(fireEffectMessages.size())), player);
	}

	/**
	 * Gets the Mob Exploded death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String mobExplodedDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(mobExplodedMessages.get(r.nextInt(mobExplodedMessages.size())), player);
	}

	/**
	 * Gets the Block Exploded death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String blockExplodedDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(blockExplodedMessages.get(r.nextInt(blockExplodedMessages.size())), player);
	}

	/**
	 * Gets the Mob Slain death message and parses it.
	 * @param player player who died
	 * @param deathMessage the message to parse the mob out of
	 * @return a String of the parsed message
	 */
	private String mobSlainDeath(Player player, String deathMessage) {
		// Grab a death message randomly and append all we need
		String message = mobSlainMessages.get(r.nextInt(mobSlainMessages.size()));
		// The mob name comes from the server's own death text, not from the chosen template.
		message = appendPlayer(message, player);
		message = appendMob(deathMessage, message);
		return message;
	}

	/**
	 * Gets the Mob Shot death message and parses it.
	 * @param player player who died
	 * @param deathMessage the message to parse the mob out of
	 * @return a String of the parsed message
	 */
	private String mobShotDeath(Player player, String deathMessage) {
		// Grab a death message randomly and append all we need
		String message = mobShotMessages.get(r.nextInt(mobShotMessages.size()));
		// The name is matched in the server's death text, because the template only holds %e.
		message = appendPlayer(message, player);
		message = appendMob(deathMessage, message);
		return message;
	}

	/**
	 * Gets the Mob Fireball death message and parses it.
	 * @param player player who died
	 * @param deathMessage the message to parse the mob out of
	 * @return a String of the parsed message
	 */
	private String mobFireballDeath(Player player, String deathMessage) {
		// Grab a death message randomly and append all we need
		String message = mobFireballMessages.get(r.nextInt(mobFireballMessages.size()));
		// As with slain and shot deaths, the mob is named from the server's text.
		message = appendPlayer(message, player);
		message = appendMob(deathMessage, message);
		return message;
	}

	/**
	 * Gets the Potion of Harming death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String potionOfHarmingDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(potionOfHarmingMessages.get(r.nextInt(potionOfHarmingMessages.size())), player);
	}

	/**
	 * Gets the Suffocation death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String suffocationDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(suffocationMessages.get(r.nextInt(suffocationMessages.size())), player);
	}

	/**
	 * Gets the Cactus death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String cactusDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(cactusMessages.get(r.nextInt(cactusMessages.size())), player);
	}

	/**
	 * Gets the Starvation death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String starvationDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(starvationMessages.get(r.nextInt(starvationMessages.size())), player);
	}

	/**
	 * Gets the Dispenser death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String dispenserDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(dispenserMessages.get(r.nextInt(dispenserMessages.size())), player);
	}

	/**
	 * Gets the Miscellaneous death message and parses it.
	 * @param player player who died
	 * @return a String of the parsed message
	 */
	private String miscDeath(Player player) {
		// Grab a death message randomly and append all we need
		return appendPlayer(miscMessages.get(r.nextInt(miscMessages.size())), player);
	}

	/**
	 * Parses the given message and substitutes the player names.
	 * @param message the message to parse
	 * @param player the player who died
	 * @return a String of the parsed message
	 */
	private String appendPlayer(String message, Player player) {
		//Parse out the %p and replace with the Player's name
		String replacement = ChatColor.RED + player.getDisplayName() + ChatColor.WHITE;
		// s marks the start of the text not yet copied, and e marks the next placeholder found.
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		// The search goes on from after the last placeholder, so a display name that contains %p
		// is not replaced again. For example, "%p and %p" with the name Bob gives "Bob and Bob"
		// with colour codes around each name.
		while ((e = message.indexOf(playerAlias, s)) >= 0) {
			result.append(message.substring(s, e));
			s = e + playerAlias.length();
			result.append(replacement);
		}
		//Add the last part of the message
		result.append(message.substring(s));
		// A template with no %p comes back unchanged.
		return result.toString();
	}
	
	/**
	 * Parses the given message and substitutes the enemy's name.
	 * @param message the message to parse
	 * @param enemy the person who killed the player
	 * @return a String of the parsed message
	 */
	private String appendEnemy(String message, Player enemy) {
		//Parse out the %e and replace with the enemy's name
		String replacement = ChatColor.GREEN + enemy.getDisplayName() + ChatColor.WHITE;
		// Same scan as appendPlayer, but for %e with the enemy's display name in green.
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		// The scan resumes after each match, so an enemy name that holds %e is left as it is.
		while ((e = message.indexOf(enemyAlias, s)) >= 0) {
			result.append(message.substring(s, e));
			s = e + enemyAlias.length();
			result.append(replacement);
		}
		//Add the last part of the message
		result.append(message.substring(s));
		// Colour is reset to white after the name, so the rest of the message keeps its normal
		// colour.
		return result.toString();
	}

	/**
	 * Parses the given message and substitutes the item name.
	 * @param message the message to parse
	 * @param item the item the enemy killed the player with
	 * @return a String of the parsed message
	 */
	private String appendItem(String message, Material item) {
		//Parse out the %i and replace with the Material item name
		String itemName = item.toString();
		//Lowercase and replace the _ with spaces
		itemName = itemName.toLowerCase();
		// For example, DIAMOND_SWORD becomes "diamond sword" here and "Diamond Sword" after the
		// loop.
		itemName = itemName.replace('_', ' ');
		// Capitalize the first letter of each word
		boolean prevWasWhiteSp = true;
		// A letter is upper-cased only when it starts the text or follows whitespace; digits and
		// other marks break a word without starting a new one.
		char[] chars = itemName.toCharArray();
		for (int i = 0; i < chars.length; i++) {
		    // This starts true, so the first letter of the name is always capitalised.
		    if (Character.isLetter(chars[i])) {
		        if (prevWasWhiteSp)
		            chars[i] = Character.toUpperCase(chars[i]);
		        prevWasWhiteSp = false;
		    } else {
		        // After a digit or other mark, the next letter stays lower case.
		        prevWasWhiteSp = Character.isWhitespace(chars[i]);
		    }
		}
		// The item name text is the same for every %i in the message.
		itemName = new String(chars);
		
		// The item is shown in dark purple, then colour goes back to white.
		String replacement = ChatColor.DARK_PURPLE + itemName + ChatColor.WHITE;
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		// Every %i is replaced; a template with none comes back unchanged.
		while ((e = message.indexOf(itemAlias, s)) >= 0) {
			result.append(message.substring(s, e));
			s = e + itemAlias.length();
			result.append(replacement);
		}
		//Add the last part of the message
		result.append(message.substring(s));
		return result.toString();
	}
	
	/**
	 * Parses the given message and substitutes the mob name.
	 * @param original the message to parse from
	 * @param message the message to append to
	 * @return a String of the parsed message
	 */
	private String appendMob(String original, String message) {
		//Parse out the %e and replace with the Mob's name
		String mob = getMob(original);
		// Mobs are shown in green, the same as player enemies.
		String replacement = ChatColor.GREEN + mob + ChatColor.WHITE;
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		// This replaces %e, the same placeholder used for player enemies.
		while ((e = message.indexOf(enemyAlias, s)) >= 0) {
			result.append(message.substring(s, e));
			s = e + enemyAlias.length();
			result.append(replacement);
		}
		//Add the last part of the message
		result.append(message.substring(s));
		// Only %e is touched; any %i left in a mob template stays as it is.
		return result.toString();
		
	}
	
	/**
	 * Gets the type of mob from the death message.
	 * @param message the message to parse from
	 * @return a String of the mob name
	 */
	private String getMob(String message) {
		// Find the mob type in the message
		if (message.indexOf("Enderman") != -1)
			return "Enderman";
		// Checks run in order and the first match wins; "Enderman" is checked before any shorter
		// word it holds.
		if (message.indexOf("Wolf") != -1)
			return "Wolf";
		// This must come before "Zombie" so a pigman is not reported as a plain Zombie.
		if (message.indexOf("Pigman") != -1)
			return "Zombie Pigman";
		if (message.indexOf("Blaze") != -1)
			return "Blaze";
		// This must come before "Spider" so a cave spider keeps its full name.
		if (message.indexOf("Cave") != -1)
			return "Cave Spider";
		if (message.indexOf("Creeper") != -1)
			return "Creeper";
		if (message.indexOf("Ghast") != -1)
			return "Ghast";
		if (message.indexOf("Magma") != -1)
			return "Magma Cube";
		if (message.indexOf("Silverfish") != -1)
			return "Silverfish";
		if (message.indexOf("Skeleton") != -1)
			return "Skeleton";
		if (message.indexOf("Slime") != -1)
			return "Slime";
		// This also must come before "Spider", which would match the same text.
		if (message.indexOf("Jockey") != -1)
			return "Jockey Spider";
		if (message.indexOf("Spider") != -1)
			return "Spider";
		if (message.indexOf("Zombie") != -1)
			return "Zombie";
		if (message.indexOf("Snow") != -1)
			return "Snow Golem";
		if (message.indexOf("Iron") != -1)
			return "Iron Golem";
		if (message.indexOf("Dragon") != -1)
			return "Ender Dragon";
		
		// A mob name not listed here shows as the plain word "enemy".
		return "enemy";
	}
	
	/**
	 * Reloads the death messages for when the config is reloaded.
	 */
	public void reloadDeathMessages() {
		// Rebuilds every list from disk; the new lists replace the old ones, so edited files take
		// effect.
		setupFiles();
	}

}
