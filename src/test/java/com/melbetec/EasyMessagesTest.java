/*
 * Runs the plug-in end to end through the console server and checks both what it prints and what
 * it saves. start() must run before the other helpers that touch the server, and it also enables
 * the plug-in. Console lines then go through run(), which returns just the lines those commands
 * printed. stored() re-reads config.yml or lang.yml from disk, so assertions see saved state
 * rather than memory.
 */
package com.melbetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import standin.ConsoleServer;

/**
 * Each test starts the stand-in server in a folder of its own, loads the plug-in from the build's
 * classes as the server loads it from plugins/, and talks to it in console lines. Join and leave
 * messages run through two classes of the same shape, so their tests take both.
 */
class EasyMessagesTest {
	private static final String PREFIX = "§7[§2Easy Messages§7] ";
	/**
	 * JUnit makes a fresh folder for each test, so files written by one test never reach another.
	 */
	@TempDir
	File folder;
	/**
	 * Shared sink for replies, join and quit lines, and the plug-in's log lines.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private ConsoleServer server;
	private Main plugin;

	private void start() throws Exception {
		// Autoflush makes each println land in the buffer before run() reads it, and UTF-8 keeps
		// the "§" colour marks intact.
		server = new ConsoleServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
		// This needs the main classes compiled under target/classes; loading also calls onEnable,
		// so the plug-in writes its files here.
		plugin = (Main) server.loadPlugin(new File("target/classes"));
	}

	/** Runs console lines; what they print, a line each. */
	private List<String> run(String... lines) {
		// Clearing the buffer drops the start-up log and earlier replies, so only this call's
		// lines come back.
		output.reset();
		for (String line : lines) {
			server.handle(line);
		}
		// A command that prints nothing gives an empty list, which the hidden join and quit checks
		// compare against List.of().
		return output.toString(StandardCharsets.UTF_8).lines().toList();
	}

	private File file(String name) {
		return new File(folder, "plugins/EasyMessages/" + name);
	}

	private void write(String name, String text) throws IOException {
		file(name).getParentFile().mkdirs();
		Files.writeString(file(name).toPath(), text);
	}

	/**
	 * Loading from disk with no defaults means a key that was never saved reads as null.
	 */
	private Object stored(String name, String path) {
		return YamlConfiguration.loadConfiguration(file(name)).get(path);
	}

	@Test
	void enableFillsBothFilesKeepingTheirValuesAndLogs() throws Exception {
		// These files exist before enable, so their values must survive while the missing keys get
		// filled in.
		write("config.yml", "joinMessage: kept\n");
		write("lang.yml", "prefix: '[Mine]'\n");
		start();
		assertTrue(output.toString(StandardCharsets.UTF_8).contains("Easy Messages Version: 1.0 by [melbetec] has been enabled!"));
		assertEquals("kept", stored("config.yml", "joinMessage"));
		assertEquals(true, stored("config.yml", "joinMessageEnabled"));
		assertEquals(true, stored("config.yml", "leaveMessageEnabled"));
		assertEquals("none", stored("config.yml", "leaveMessage"));
		assertEquals("[Mine]", stored("lang.yml", "prefix"));
		assertEquals("&cToo few arguments, try /leavemessage help", stored("lang.yml", "leaveCommand.tooFewArguments"));
	}

	@Test
	void disableSavesWhatIsInMemory() throws Exception {
		start();
		// This value is only in memory, so only the save on stop can put it on disk.
		plugin.getConfig().set("joinMessage", "in memory");
		output.reset();
		server.stop();
		assertEquals("in memory", stored("config.yml", "joinMessage"));
		assertTrue(output.toString(StandardCharsets.UTF_8).contains("Saving configuration..."));
	}

	@ParameterizedTest
	@ValueSource(strings = { "join", "leave" })
	void toggleSavesOnlyWhenTheStateChanges(String kind) throws Exception {
		start();
		// For kind "leave" this gives "leavemessage " and "Leave messages".
		String command = kind + "message ", messages = Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + " messages";
		// Messages start out enabled, so the first enable only reports that.
		assertEquals(List.of(PREFIX + "§c" + messages + " are already enabled!"), run(command + "enable"));
		assertEquals(List.of(PREFIX + "§a" + messages + " have been disabled!"), run(command + "disable"));
		assertEquals(false, stored("config.yml", kind + "MessageEnabled"));
		// A repeated disable answers differently, and the stored value stays false.
		assertEquals(List.of(PREFIX + "§c" + messages + " are already disabled!"), run(command + "disable"));
		assertEquals(false, stored("config.yml", kind + "MessageEnabled"));
		assertEquals(List.of(PREFIX + "§a" + messages + " have been enabled!"), run(command + "enable"));
		assertEquals(true, stored("config.yml", kind + "MessageEnabled"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "join", "leave" })
	void setStoresTheWordsAndPreviewsThem(String kind) throws Exception {
		start();
		// The preview turns "&e" into "§e" and %player% into "Player", keeps "$1" and the
		// backslash as typed, and adds "!"; the stored text keeps "&e" and %player%.
		assertEquals(List.of(PREFIX + "§aThe " + kind + " message has been changed to §eHi Player, $1 \\o/!"), run(kind + "message set &eHi %player%, $1 \\o/"));
		assertEquals("&eHi %player%, $1 \\o/", stored("config.yml", kind + "Message"));
	}

	@ParameterizedTest
	@CsvSource({ "join, join", "leave, quit" })
	void setWhileDisabledWarnsAndStoresAndNoWordsHideTheLine(String kind, String event) throws Exception {
		start();
		run(kind + "message disable");
		List<String> replies = run(kind + "message set Bye");
		// The warning comes first; the second line is not checked here.
		assertEquals(2, replies.size());
		assertTrue(replies.get(0).endsWith(" messages are not enabled, they will not work untill enabled!"));
		assertEquals("Bye", stored("config.yml", kind + "Message"));
		// "set" with no words stores an empty string, and the server then shows no join or quit
		// line at all.
		run(kind + "message enable", kind + "message set");
		assertEquals("", stored("config.yml", kind + "Message"));
		assertEquals(List.of(), run(event + " Steve"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "join", "leave" })
	void resetStoresNone(String kind) throws Exception {
		start();
		run(kind + "message set Hi");
		assertEquals(List.of(PREFIX + "§7The " + kind + " message has been reset!"), run(kind + "message reset"));
		// Reset stores the literal "none", the same value enable writes as the default.
		assertEquals("none", stored("config.yml", kind + "Message"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "join", "leave" })
	void checkShowsTheStoredMessage(String kind) throws Exception {
		start();
		// While the value is the default "none", check reports it as unchanged.
		assertEquals(List.of(PREFIX + "§7The " + kind + " message has not yet been changed!"), run(kind + "message check"));
		run(kind + "message set &e%player% $2");
		assertEquals(List.of(PREFIX + "§7The " + kind + " message is: §ePlayer $2"), run(kind + "message check"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "join", "leave" })
	void helpListsTheSubcommands(String kind) throws Exception {
		start();
		List<String> lines = run(kind + "message help");
		// Only the count and the second line are checked.
		assertEquals(8, lines.size());
		assertEquals("§a/" + kind + "message disable§7: Disable " + kind + " messages.", lines.get(1));
	}

	@ParameterizedTest
	@ValueSource(strings = { "join", "leave" })
	void reloadTakesUpHandEditsOfBothFiles(String kind) throws Exception {
		start();
		// Rewriting both files behind the plug-in's back; reload must pick up both.
		write("config.yml", kind + "Message: edited\n");
		write("lang.yml", "prefix: '[P]'\nconfigurationReloaded: '&7done'\n");
		assertEquals(List.of("§7done"), run(kind + "message reload"));
		// The new prefix '[P]' comes back followed by a space, as the default prefix does.
		assertEquals(List.of("[P] §7The " + kind + " message is: edited"), run(kind + "message check"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "join", "leave" })
	void mistakesAndRefusals(String kind) throws Exception {
		start();
		String command = kind + "message";
		assertEquals(List.of(PREFIX + "§cToo few arguments, try /" + command + " help"), run(command));
		assertEquals(List.of("§cUsage: /" + command + " <disable/enable/set/reset/check/help/reload>"), run(command + " word"));
		// "as Steve" runs the command as a player who is not an operator, so every node check
		// fails.
		assertEquals(List.of(PREFIX + "§cYou do not have permission!"), run("as Steve " + command + " check"));
	}

	@Test
	void subcommandsNeedTheirOwnNodeAndRefuseWithoutThePrefix() throws Exception {
		start();
		// The sender holds the two command nodes and the reload node, but not the per-subcommand
		// nodes.
		Sender sender = new Sender(List.of("easymessages.joinmessage", "easymessages.leavemessage", "easymessages.reload"));
		for (String kind : List.of("join", "leave")) {
			for (String subcommand : List.of("enable", "disable", "set x", "reset", "check")) {
				server.dispatchCommand(sender, kind + "message " + subcommand);
			}
		}
		server.dispatchCommand(sender, "leavemessage reload");
		server.dispatchCommand(sender, "joinmessage reload");
		// Ten subcommand runs and "leavemessage reload" give eleven refusals, none of them
		// prefixed; only "joinmessage reload" succeeds.
		List<String> refusals = new ArrayList<>(Collections.nCopies(11, "§cYou do not have permission!"));
		refusals.add("§7The config.yml and lang.yml have been reloaded!");
		assertEquals(refusals, sender.replies);
		// The refused "set x" must leave the default in place.
		assertEquals("none", stored("config.yml", "joinMessage"));
	}

	@ParameterizedTest
	@CsvSource({ "join, join, joined", "leave, quit, left" })
	void playerLinesFollowTheSettings(String kind, String event, String verb) throws Exception {
		start();
		run(kind + "message set &e%player% waves");
		// A "$" in the player name comes through literally.
		assertEquals(List.of("§e$teve waves"), run(event + " $teve"));
		run(kind + "message disable");
		// While disabled, nothing is printed, so the message ends up null or empty.
		assertEquals(List.of(), run(event + " Steve"));
		run(kind + "message enable", kind + "message reset");
		// After reset, the server's own default line shows, e.g. "§eSteve left the game".
		assertEquals(List.of("§eSteve " + verb + " the game"), run(event + " Steve"));
	}

	@Test
	void saveDefaultConfigCopiesTheJarsLangYmlOnlyWhenNoneIsThere() throws Exception {
		start();
		file("lang.yml").delete();
		// With lang.yml deleted, this call copies the jar's copy, which matches the source
		// resource.
		plugin.saveDefaultConfig();
		assertEquals(Files.readString(Path.of("src/main/resources/lang.yml")), Files.readString(file("lang.yml").toPath()));
		write("lang.yml", "prefix: mine\n");
		// A hand-written lang.yml must be left as it is.
		plugin.saveDefaultConfig();
		assertEquals("prefix: mine\n", Files.readString(file("lang.yml").toPath()));
	}

	/** A sender holding only the nodes it is given; it keeps its replies. */
	private static class Sender implements CommandSender {
		private final List<String> nodes;
		private final List<String> replies = new ArrayList<>();

		Sender(List<String> nodes) {
			this.nodes = nodes;
		}

		@Override
		public void sendMessage(String message) {
			// Replies are kept here rather than printed, so the test reads them directly instead
			// of from output.
			replies.add(message);
		}

		@Override
		public boolean hasPermission(String name) {
			// Only an exact listed node passes; there is no operator fallback.
			return nodes.contains(name);
		}
	}
}
