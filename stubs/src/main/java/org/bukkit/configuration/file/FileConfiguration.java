// Stand-in for the Bukkit API (not served by any registry reachable here): only what Easy Messages calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings kept as nested sections: the dotted path "joinCommand.tooFewArguments" is the key
 * "tooFewArguments" inside the section "joinCommand". A value not set is read from the defaults.
 */
public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<>();
	private FileConfiguration defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is stored here; Bukkit's set removes the key instead.
		section.put(keys[keys.length - 1], value);
	}

	public void addDefault(String path, Object value) {
		if (defaults == null) {
			defaults = new YamlConfiguration();
		}
		defaults.set(path, value);
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public FileConfigurationOptions options() {
		return options;
	}

	/** Writes the file in UTF-8, creating its folder when missing. */
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Map<String, Object> written = new LinkedHashMap<>();
		if (options.copyDefaults() && defaults != null) {
			merge(written, defaults.values);
		}
		merge(written, values);
		Files.write(file.toPath(), saveToString(written).getBytes(StandardCharsets.UTF_8));
	}

	protected abstract String saveToString(Map<String, Object> written);

	/** Copies every key of from into into, section by section; from's values win. */
	@SuppressWarnings("unchecked")
	protected static void merge(Map<String, Object> into, Map<?, ?> from) {
		for (Map.Entry<?, ?> entry : from.entrySet()) {
			String key = String.valueOf(entry.getKey());
			if (entry.getValue() instanceof Map) {
				if (!(into.get(key) instanceof Map)) {
					into.put(key, new LinkedHashMap<String, Object>());
				}
				merge((Map<String, Object>) into.get(key), (Map<?, ?>) entry.getValue());
			} else {
				into.put(key, entry.getValue());
			}
		}
	}
}
