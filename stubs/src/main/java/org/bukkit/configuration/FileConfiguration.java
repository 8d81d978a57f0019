// Stand-in for the game server's plug-in API: a plug-in's configuration, kept as YAML in a file.
// A value that is not set falls back to its default.
package org.bukkit.configuration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	/**
	 * A missing file just leaves the values empty in this stub, while Bukkit's load(File) throws
	 * FileNotFoundException.
	 */
	public void load(File file) throws IOException {
		values.clear();
		if (file.exists()) {
			Map<String, Object> read = new Yaml().load(Files.readString(file.toPath()));
			if (read != null) {
				values.putAll(read);
			}
		}
	}

	public void save(File file) throws IOException {
		if (copyDefaults) {
			defaults.forEach(values::putIfAbsent);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(values));
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean b && b;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number n ? n.doubleValue() : 0.0;
	}
}
