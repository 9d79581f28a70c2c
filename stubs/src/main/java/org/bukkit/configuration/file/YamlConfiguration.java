// Stand-in for the Bukkit API (not served by any registry reachable here): only what Easy Messages calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * A configuration read from and written to YAML by snakeyaml.
 */
public class YamlConfiguration extends FileConfiguration {

	/** A missing file loads empty; so does one that can't be read, after logging why. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				config.load(reader);
			} catch (IOException | YAMLException e) {
				Logger.getGlobal().log(Level.SEVERE, "Cannot load " + file, e);
			}
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		// Bad YAML throws here; Bukkit's loadConfiguration(Reader) logs it and returns an empty
		// configuration.
		config.load(reader);
		return config;
	}

	private void load(Reader reader) {
		Object loaded = new Yaml().load(reader);
		if (loaded instanceof Map) {
			merge(values, (Map<?, ?>) loaded);
		}
	}

	@Override
	protected String saveToString(Map<String, Object> written) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(written);
	}
}
