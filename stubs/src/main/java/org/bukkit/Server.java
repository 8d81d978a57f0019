// Stand-in for the game server. It loads plug-ins and is also their plugin manager and services
// manager; it keeps the players who are online and runs a death, a respawn and a quit as the
// server does.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Server {
	private static final Map<String, Supplier<JavaPlugin>> STAND_INS =
			Map.of("Vault", Vault::new, "PermissionsEx", PermissionsEx::new);

	private final Consumer<String> out;
	public final CommandSender console;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();

	/** Everything the server shows goes to out. */
	public Server(Consumer<String> out) {
		this.out = out;
		this.console = out::accept;
		new File("plugins").mkdirs();
	}

	/** Enables one of the stand-in plug-ins, by name. */
	public JavaPlugin enable(String name) {
		return enable(name, STAND_INS.get(name).get());
	}

	/**
	 * Loads the plug-in whose plugin.yml is on the classpath, in a class loader of its own as a
	 * server does (so its static fields start fresh), registers its commands and enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin() throws Exception {
		URL url = Server.class.getClassLoader().getResource("plugin.yml");
		Map<String, Object> description;
		try (InputStream in = url.openStream()) {
			description = new Yaml().load(in);
		}
		String where = url.toString();
		ClassLoader loader = new URLClassLoader(
				new URL[] {new URL(where.substring(0, where.length() - "plugin.yml".length()))},
				Server.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded != null) {
						return loaded;
					}
					try {
						return findClass(name);
					} catch (ClassNotFoundException ex) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		Map<String, Map<String, Object>> declared =
				(Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		declared.forEach((name, entry) -> {
			Command command = new Command(name, (String) entry.get("usage"));
			commands.put(name, command);
			for (String alias : (List<String>) entry.getOrDefault("aliases", List.of())) {
				commands.put(alias, command);
			}
		});
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
				.getDeclaredConstructor().newInstance();
		return enable((String) description.get("name"), plugin);
	}

	private JavaPlugin enable(String name, JavaPlugin plugin) {
		plugin.init(name, this);
		plugins.put(name, plugin);
		plugin.onEnable();
		return plugin;
	}

	/** Disables every plug-in, the last enabled first. */
	public void shutdown() {
		List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
		for (int i = enabled.size() - 1; i >= 0; i--) {
			disablePlugin(enabled.get(i));
		}
	}

	// The plugin manager.

	public Server getPluginManager() {
		return this;
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public boolean isPluginEnabled(String name) {
		return plugins.containsKey(name);
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (plugins.remove(plugin.getName(), plugin)) {
			listeners.values().removeIf(owner -> owner == plugin);
			plugin.onDisable();
		}
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Calls every registered @EventHandler method whose parameter is the event's type. */
	public void callEvent(Object event) {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				// Handlers run in registration order with EventPriority and ignoreCancelled
				// unread, unlike Bukkit, which sorts by priority and skips cancelled events for
				// ignoreCancelled handlers.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException ex) {
						Logger.getLogger("Server").log(Level.SEVERE, "Could not pass "
								+ event.getClass().getSimpleName() + " to " + listeners.get(listener).getName(), ex);
					}
				}
			}
		}
	}

	// The services manager.

	public Server getServicesManager() {
		return this;
	}

	public <T> void register(Class<T> service, T provider) {
		services.put(service, provider);
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
	}

	// Commands.

	public Command getCommand(String name) {
		return commands.get(name);
	}

	/** Runs a command line (without its slash) as the sender typed it. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	// Players.

	public Player join(String name, String... permissions) {
		Player player = new Player(name, Set.of(permissions), out);
		players.put(name, player);
		return player;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	/**
	 * The player dies: the listeners see the items and armour as drops and the experience the level
	 * drops; then the death message is broadcast, what is left in the drops falls, the inventory is
	 * emptied and the level is lost unless it is kept.
	 */
	public PlayerDeathEvent kill(Player player, EntityDamageEvent.DamageCause cause, Player killer, String text) {
		player.killer = killer;
		player.lastDamageCause = new EntityDamageEvent(cause);
		PlayerInventory inventory = player.getInventory();
		List<ItemStack> drops = new ArrayList<>();
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) != null) {
				drops.add(inventory.getItem(i));
			}
		}
		for (ItemStack armor : inventory.getArmorContents()) {
			if (armor != null) {
				drops.add(armor);
			}
		}
		PlayerDeathEvent event = new PlayerDeathEvent(player, drops, Math.min(player.level * 7, 100), text);
		callEvent(event);
		if (event.getDeathMessage() != null) {
			out.accept(event.getDeathMessage());
		}
		out.accept(player.getName() + " dropped " + event.getDrops() + " and "
				+ event.getDroppedExp() + " experience");
		// The inventory is always emptied here, whatever the event says; Bukkit skips this when
		// keepInventory is set.
		inventory.clear();
		if (!event.getKeepLevel()) {
			player.level = 0;
		}
		return event;
	}

	public void respawn(Player player) {
		callEvent(new PlayerRespawnEvent(player));
	}

	public void quit(Player player) {
		callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName());
	}
}
