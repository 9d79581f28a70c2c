// Stand-in for the Minecraft server that hosts Bukkit plug-ins, which is not rebuilt here: it loads
// the plug-ins and plays the host's part from console lines, and no more.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Run in a server folder: loads every jar in plugins/, then reads console lines until "stop" or the
 * end of input:
 * <pre>
 * [/]command [words...]          runs a plug-in command as the console
 * as NAME [/]command [words...]  player NAME, who is not an operator, runs it
 * join NAME, quit NAME           player NAME joins or quits
 * stop                           disables the plug-ins and exits
 * </pre>
 * Permission nodes go as Bukkit gives those plugin.yml does not declare: operators hold them all,
 * others none. The console is an operator; the players are not.
 */
public class ConsoleServer implements Server, PluginManager {
	private final File folder;
	private final PrintStream out;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
	private final CommandSender console = new Sender("CONSOLE", true);

	public ConsoleServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.loadPlugin(jar);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				if (!server.handle(line)) {
					break;
				}
			} catch (RuntimeException e) {
				e.printStackTrace(server.out);
			}
		}
		server.stop();
	}

	/**
	 * Loads a plug-in from a jar or a classes folder: reads its plugin.yml, creates its main class
	 * with its data folder plugins/NAME, declares its commands and enables it.
	 */
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()), loader, logger(description.getName()));
		// Only command names are registered here; unlike Bukkit, plugin.yml aliases are not.
		for (Object name : description.getCommands().keySet()) {
			commands.put(name.toString().toLowerCase(), new PluginCommand(plugin));
		}
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/** Handles one console line; false for "stop". */
	public boolean handle(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("stop")) {
			return false;
		} else if (words[0].equals("join") && words.length == 2) {
			PlayerJoinEvent event = new PlayerJoinEvent(new Sender(words[1], false), "§e" + words[1] + " joined the game");
			callEvent(event);
			show(event.getJoinMessage());
		} else if (words[0].equals("quit") && words.length == 2) {
			PlayerQuitEvent event = new PlayerQuitEvent(new Sender(words[1], false), "§e" + words[1] + " left the game");
			callEvent(event);
			show(event.getQuitMessage());
		} else if (words[0].equals("as") && words.length > 2) {
			dispatchCommand(new Sender(words[1], false), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
		} else if (!words[0].isEmpty()) {
			dispatchCommand(console, line);
		}
		return true;
	}

	/** Runs a plug-in command, its words split on runs of spaces; false when none has that name. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
		PluginCommand command = commands.get(label.toLowerCase());
		if (command == null) {
			out.println("Unknown command: " + label);
			return false;
		}
		// A false return is ignored here; Bukkit would send the command's usage from plugin.yml.
		command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	/** Calls onDisable on every plug-in. */
	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	@Override
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new SimpleEntry<>(listener, method));
			}
		}
	}

	private void callEvent(Object event) {
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (InvocationTargetException e) {
					// A listener's exception ends the console line here; Bukkit logs it and calls
					// the other listeners.
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/** The server shows a join or quit message unless it is null or empty. */
	private void show(String message) {
		if (message != null && !message.isEmpty()) {
			out.println(message);
		}
	}

	/** A plug-in's logger, printing "[LEVEL] [NAME] message" lines. */
	private Logger logger(String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return logger;
	}

	/** The console, an operator, or a player, who is not; replies print as they are. */
	private class Sender implements Player {
		private final String name;
		private final boolean operator;

		Sender(String name, boolean operator) {
			this.name = name;
			this.operator = operator;
		}

		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public boolean hasPermission(String node) {
			// Every node follows operator status, ignoring any default that plugin.yml declares,
			// which Bukkit honours.
			return operator;
		}

		@Override
		public String getDisplayName() {
			return name;
		}
	}
}
