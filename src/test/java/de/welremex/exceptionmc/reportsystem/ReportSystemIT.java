/*
 * Runs the plug-in end to end: each run() copies the packaged jar into a temporary folder, starts
 * net.md_5.bungee.BungeeCord from stubs/target in a separate JVM with three players, pipes command
 * lines to its input and returns what it printed. Alice and Bob hold reportsystem.notify and sit
 * on lobby and game, while Carl holds no permission. Every scenario first calls run() with no
 * commands, because on the first start in a folder a well-formed report gets only the usage text,
 * as the first test checks.
 */
package de.welremex.exceptionmc.reportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts the proxy's stand-in with the packaged plug-in, as the README does, and feeds it commands. */
public class ReportSystemIT {
	/**
	 * Expected both in the load message after a restart and in the usage text.
	 */
	private static final String REASONS = "[Hacking, Spamming, Bugusing, Teaming, Spawntrapping, Werbung]";
	/**
	 * The three lines a wrong use sends Carl, after run() has dropped the prefix.
	 */
	private static final String USAGE = "Carl: Bitte nutze /Report [Spieler] [Grund]!\nCarl: Gründe:\nCarl: " + REASONS + "\n";

	/**
	 * A new folder for each test, so a config written in one test never reaches another, while
	 * run() calls within one test share it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs the lines as commands and returns what the proxy printed, without the plug-in's prefix. */
	private String run(String... lines) throws Exception {
		Path dir = folder.getRoot().toPath(), input = dir.resolve("input"), output = dir.resolve("output");
		// Needs the jar already built at target/ReportSystem.jar; the target is replaced because
		// later run() calls in the same test copy it again.
		Files.copy(new File("target/ReportSystem.jar").toPath(), Files.createDirectories(dir.resolve("plugins")).resolve("ReportSystem.jar"), StandardCopyOption.REPLACE_EXISTING);
		// With no lines the input is empty, so the proxy enables the plug-in and ends at end of
		// input.
		Files.write(input, Arrays.asList(lines), StandardCharsets.UTF_8);
		String stubs = new File("stubs/target").getAbsolutePath();
		// Standard error is merged, so log lines land in the same file as the messages.
		Process proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", stubs + "/*" + File.pathSeparator + stubs + "/dependency/*", "net.md_5.bungee.BungeeCord",
				"Alice@lobby:reportsystem.notify", "Bob@game:reportsystem.notify", "Carl@lobby").directory(dir.toFile()).redirectErrorStream(true).redirectInput(input.toFile()).redirectOutput(output.toFile()).start();
		// Exit code 0 means main returned after the last input line without an uncaught exception.
		assertEquals(0, proxy.waitFor());
		// A line printed as "Carl: » Report ┃ text" reads "Carl: text".
		return new String(Files.readAllBytes(output), StandardCharsets.UTF_8).replace(" » Report ┃ ", " ");
	}

	@Test
	public void firstStartWritesConfigAndNextStartLoadsReasons() throws Exception {
		String first = run("Carl /report Bob Hacking");
		assertTrue(first.contains("CONSOLE: Die Config wurde erstellt. Bitte konfiguriere diese und starte den Server neu"));
		// Even the well-formed report is refused on this first start.
		assertTrue(first.contains("Carl: Bitte nutze /Report [Spieler] [Grund]!\n"));
		// Second start in the same folder reads the config the first start wrote.
		String next = run();
		assertTrue(next.contains("Es wurden folgende Gründe geladen: " + REASONS));
		assertFalse(next.contains("Die Config wurde erstellt"));
	}

	@Test
	public void teamMembersLogInAndOut() throws Exception {
		run();
		// A bare /report toggles the login of a notify holder; Carl, without the permission, gets
		// the usage.
		assertTrue(run("Alice /report", "Bob /report", "Alice /report", "Carl /report").contains(
				"Alice: Du hast dich ins Report System eingeloggt!\nAlice: Es sind folgende Spieler ins Report System eingeloggt:\nAlice: - Alice\n"
				+ "Alice: Bob hat sich in das Report System eingeloggt!\nBob: Du hast dich ins Report System eingeloggt!\n"
				+ "Bob: Es sind folgende Spieler ins Report System eingeloggt:\nBob: - Alice\nBob: - Bob\n"
				+ "Alice: Du hast dich aus dem Report System ausgeloggt!\nBob: Alice hat sich aus dem Reportsystem ausgeloggt!\n" + USAGE));
	}

	@Test
	public void reportReachesLoggedInTeamAndRefusesWrongUse() throws Exception {
		run();
		// Names and reasons are matched ignoring case: "bob" and "sPaMmInG" give Bob and SPAMMING.
		String output = run("Alice /report", "Carl /report bob sPaMmInG", "Carl /report Carl Hacking", "Carl /report Dave Hacking",
				"Carl /report Bob Nichts", "Carl /report Bob", "CONSOLE /report Bob Hacking");
		assertTrue(output.contains("Carl: Du hast den Spieler Bob für SPAMMING reportet!\nCarl: Das Missbrauchen dieses Commands kann zu einem Ban führen!\n"
				+ "Alice: Der Spieler Bob wurde von Carl reportet.\nAlice: Grund: SPAMMING\nAlice: [Klicke hier um zu ihm zu springen] [/"));
		// "Nichts" is no listed reason and the next report lacks one, so each gets the usage.
		assertTrue(output.contains(" Bob]\nCarl: Du kannst dich nicht selbst reporten!\nCarl: Der angegebene Spieler ist nicht online!\n" + USAGE + USAGE));
		// Bob holds the permission but never logged in, so he is not told.
		assertFalse(output.contains("Bob: Der Spieler"));
		// The console's report prints nothing at all.
		assertFalse(output.contains("CONSOLE:"));
	}

	@Test
	public void clickTakesTeamMemberToReportedPlayersServer() throws Exception {
		run();
		// Reads the click command from Alice's notice, so "[/x Bob]" gives "/x" without the test
		// fixing its name.
		Matcher click = Pattern.compile("Alice: .*\\[(/\\S+) Bob\\]").matcher(run("Alice /report", "Carl /report Bob Hacking"));
		assertTrue(click.find());
		// Alice is moved from lobby to game, where Bob sits; Dave is not among the players.
		assertTrue(run("Alice " + click.group(1) + " Bob", "Alice " + click.group(1) + " Dave").contains(
				"Alice -> game\nAlice: Du wurdest zu Bob auf game gesendet!\nAlice: Der angegebene Spieler ist nicht online!\n"));
	}
}
