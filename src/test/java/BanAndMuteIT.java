/*
 * Runs the built plug-in inside a separate StandInProxy process and checks its ban and mute
 * behaviour from outside the process. Each test feeds `join` and `chat` lines to the process
 * through `run`. It then checks the printed replies, kicks and chat lines, together with the YAML
 * files left in plugins/BanAndMute. Every test gets its own temporary root as the working
 * directory. When a test calls `run` twice, the second call starts a new process on the files the
 * first one left, so it acts as a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each run starts the stand-in proxy of stubs/ as its own process in a fresh folder, with the built
 * jar in its plugins/, the way the proxy loads it; a second run in the same folder is a restart.
 */
public class BanAndMuteIT {

	/**
	 * Ban ends have day precision and mute ends have minute precision; tests rebuild the expected
	 * end text with these patterns, so they must match the text the plug-in writes and shows.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

	/**
	 * JUnit makes a new empty folder before each test method and deletes it afterwards, so no
	 * files carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Feeds the lines to a new proxy and returns what it printed. */
	private String run(String... lines) throws Exception {
		Path plugins = folder.getRoot().toPath().resolve("plugins");
		Files.createDirectories(plugins);
		// Replacing is needed because a second run in the same folder finds the jar already there,
		// and a plain copy would then fail.
		Files.copy(Paths.get(System.getProperty("jar")), plugins.resolve("BanAndMute.jar"), StandardCopyOption.REPLACE_EXISTING);
		// target/test-classes holds the StandInProxy main class; the listed class path is trimmed
		// so a trailing line break does not become part of the last entry.
		String classPath = new File("target/test-classes").getAbsolutePath() + File.pathSeparator
				+ Files.readString(Paths.get("target/classpath.txt")).trim();
		// Uses the test JVM's own java binary. The working directory is the temporary root, so the
		// proxy's relative "plugins" folder and the plug-in's "./plugins/BanAndMute" paths both
		// resolve inside it. Errors are inherited so stack traces appear in the test log.
		Process proxy = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath, "StandInProxy")
				.directory(folder.getRoot()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Closing the stream ends the proxy's input, which ends its read loop and lets it exit.
		// With no lines, only "\n" is sent, a blank line the proxy ignores, so the run just loads
		// and enables the plug-in.
		try (OutputStream in = proxy.getOutputStream()) {
			in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		// Reads until the process closes its output, so it returns only after the proxy has
		// handled every line.
		String out = new String(proxy.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A non-zero exit code, for example from an exception thrown out of the proxy's main,
		// fails the test.
		assertEquals(0, proxy.waitFor());
		return out;
	}

	private Path file(String name) {
		return folder.getRoot().toPath().resolve("plugins/BanAndMute/" + name);
	}

	private String read(String name) throws Exception {
		return Files.readString(file(name));
	}

	private void write(String name, String text) throws Exception {
		Files.createDirectories(file(name).getParent());
		Files.writeString(file(name), text);
	}

	private static void assertHas(String out, String... parts) {
		for (String part : parts) {
			assertTrue("missing \"" + part + "\" in:\n" + out, out.contains(part));
		}
	}

	private static int count(String out, String part) {
		// Pattern.quote is needed because parts contain "[" and other regex metacharacters. The -1
		// limit keeps trailing empty pieces, so a match at the very end still counts: "xAxA" split
		// on "A" gives 3 pieces, that is 2 matches.
		return out.split(Pattern.quote(part), -1).length - 1;
	}

	private static String banScreen(String server, String reason, String end) {
		// The reason is followed by a space because reasons are stored with a trailing space
		// ('spam ' in the YAML).
		return "§7[§c" + server + "§7]\n§cDu wurdest vom Netzwerk gebannt!\n\n§7Grund : §c" + reason + " \n§7Dauer : §c" + end;
	}

	@Test
	public void startMakesTheFilesAndRegistersTheCommands() throws Exception {
		// Each command is sent without arguments, so a usage reply proves it is registered; an
		// unregistered one would print "unknown command".
		String out = run("join Admin bam.*", "chat Admin /ban", "chat Admin /unban", "chat Admin /mute", "chat Admin /unmute");
		assertTrue(Files.exists(file("bann.yml")) && Files.exists(file("mute.yml")));
		assertHas(out, "[to Admin] §cBAN §7» §c/ban <Spieler> <Tage/Perma> <Grund>", "[to Admin] §cBAN §7» §c/unban <Spieler>",
				"[to Admin] §aMUTE §7» §c/mute <Spieler> <Minuten> <Grund>", "[to Admin] §aMUTE §7» §c/unmute <Spieler>");
		assertFalse(out.contains("unknown command"));
	}

	@Test
	public void theNetworkNameIsWrittenOnceAndReadAfterARestart() throws Exception {
		// An empty run only starts the plug-in, which creates config.yml with the default name.
		run();
		assertEquals("ServerName: Server", read("config.yml").trim());
		// The key already exists on the next start, so the file must come back unchanged and the
		// new name must appear on the ban screen.
		write("config.yml", "ServerName: Lornetec\n");
		String out = run("join Admin bam.*", "join Spieler1", "chat Admin /ban Spieler1 perma spam");
		assertHas(out, "[kicked Spieler1] " + banScreen("Lornetec", "spam", "Permanent"));
		assertEquals("ServerName: Lornetec", read("config.yml").trim());
	}

	@Test
	public void banForDaysKicksRecordsAndRefusesTheReconnect() throws Exception {
		String end = LocalDate.now().plusDays(3).format(DAY);
		// Spieler1 tries to reconnect after the ban, so the expected count of 2 is the kick at ban
		// time plus the refused reconnect.
		String out = run("join Admin bam.*", "join Spieler1", "chat Admin /ban Spieler1 3 spam", "join Spieler1");
		String kick = "[kicked Spieler1] " + banScreen("Server", "spam", end);
		assertEquals(2, count(out, kick));
		assertHas(out, "[to Admin] §cBAN §7» §7Der Spieler §cSpieler1 §7wurde für §c3 §7Tagen vom Netzwerk gebannt!");
		assertFalse(out.contains("Spieler1 joined\nSpieler1 joined"));
		// Reason is quoted in the YAML because its value ends in a space.
		assertEquals("Bans:\n  Spieler1:\n    Reason: 'spam '\n    Date: " + end + "\n    BanBy: Admin\n", read("bann.yml"));
	}

	@Test
	public void permaBanIsPermanentAndEachBannedPlayerSeesTheOwnBan() throws Exception {
		// Two different reasons make each kick on reconnect show whether it was built from the
		// joining player's own entry.
		String out = run("join Admin bam.*", "join Spieler1", "join Spieler2", "chat Admin /ban Spieler1 3 spam",
				"chat Admin /ban Spieler2 perma cheating", "join Spieler1", "join Spieler2");
		assertHas(out, "[to Admin] §cBAN §7» §7Der Spieler §cSpieler2 §7wurde Permanent vom Netzwerk gebannt!");
		assertEquals(2, count(out, "[kicked Spieler1] " + banScreen("Server", "spam", LocalDate.now().plusDays(3).format(DAY))));
		assertEquals(2, count(out, "[kicked Spieler2] " + banScreen("Server", "cheating", "Permanent")));
		assertHas(read("bann.yml"), "Perma: true");
	}

	@Test
	public void banIsRefused() throws Exception {
		// Alt is seeded with a ban ending far in the future and never joins. The expected "schon
		// gebannt" reply shows the already-banned check is made before the online check, since
		// Niemand, also offline, gets "nicht Online".
		write("bann.yml", "Bans:\n  Alt:\n    Reason: 'alt '\n    Date: 01-01-2099\n    BanBy: Admin\n");
		// Mod and Helfer both hold only bam.ban, and Mod is expected to be refused on Helfer. The
		// last command asks for 0 days.
		String out = run("join Admin bam.*", "join Mod bam.ban", "join Helfer bam.ban", "join Spieler1",
				"chat Spieler1 /ban Mod 3 spam", "chat Admin /ban Spieler1 3", "chat Admin /ban Alt 3 spam",
				"chat Admin /ban Niemand 3 spam", "chat Admin /ban Admin 3 spam", "chat Mod /ban Helfer 3 spam",
				"chat Admin /ban Spieler1 0 spam");
		assertHas(out, "[to Spieler1] §cBAN §7» §cKeine Permissions", "[to Admin] §cBAN §7» §c/ban <Spieler> <Tage/Perma> <Grund>",
				"[to Admin] §cBAN §7» §cDer Spieler ist schon gebannt!", "[to Admin] §cBAN §7» §cDieser Spieler ist nicht Online!",
				"[to Admin] §cBAN §7» §cDu kannst dich nicht selber bannen!", "[to Mod] §cBAN §7» §cDu kannst diesen Spieler nicht bannen!",
				"[to Admin] §cBAN §7» §cDu musst eine größere Zahl als 0 eingeben!");
		// No command in this run may lead to a kick, and Spieler1 must not reach the file.
		assertFalse(out.contains("[kicked"));
		assertFalse(read("bann.yml").contains("Spieler1"));
	}

	@Test
	public void unbanLetsThePlayerInAgain() throws Exception {
		// The last three commands cover a player without permission, unbanning someone no longer
		// banned, and a call with too many arguments.
		String out = run("join Admin bam.*", "join Spieler1", "chat Admin /ban Spieler1 3 spam",
				"chat Admin /unban Spieler1", "join Spieler1", "chat Spieler1 /unban Spieler1",
				"chat Admin /unban Spieler1", "chat Admin /unban Spieler1 x");
		assertHas(out, "[to Admin] §cBAN §7» §cDer Spieler wurde entbannt!", "Spieler1 joined",
				"[to Spieler1] §cBAN §7» §cKeine Permissions", "[to Admin] §cBAN §7» §cDer Spieler ist nicht gebannt!",
				"[to Admin] §cBAN §7» §c/unban <Spieler>");
		assertFalse(read("bann.yml").contains("Spieler1"));
	}

	@Test
	public void muteForMinutesRecordsTheEnd() throws Exception {
		String out = run("join Admin bam.*", "join Spieler1", "chat Admin /mute Spieler1 90 laut");
		assertHas(out, "[to Admin] §aMUTE §7» §7Der Spieler §cSpieler1 §7wurde für §c90 §7Minuten gemutet!");
		String end = LocalDateTime.now().plusMinutes(90).format(MINUTE);
		assertEquals("Mutes:\n  Spieler1:\n    Reason: 'laut '\n    Date: " + end + "\n    BanBy: Admin\n", read("mute.yml"));
	}

	@Test
	public void muteIsRefused() throws Exception {
		// The final two commands mute Spieler1 twice. The first must succeed and the second must
		// be refused as already muted, which the count below checks.
		String out = run("join Admin bam.*", "join Mod bam.mute", "join Helfer bam.mute", "join Spieler1",
				"chat Spieler1 /mute Mod 10 laut", "chat Admin /mute Spieler1 10", "chat Admin /mute Niemand 10 laut",
				"chat Admin /mute Admin 10 laut", "chat Mod /mute Helfer 10 laut", "chat Admin /mute Spieler1 0 laut",
				"chat Admin /mute Spieler1 10 laut", "chat Admin /mute Spieler1 10 laut");
		assertHas(out, "[to Spieler1] §aMUTE §7» §cKeine Permissions", "[to Admin] §aMUTE §7» §c/mute <Spieler> <Minuten> <Grund>",
				"[to Admin] §aMUTE §7» §cDieser Spieler ist nicht Online!", "[to Admin] §aMUTE §7» §cDu kannst dich nicht selber muten!",
				"[to Mod] §aMUTE §7» §cDu kannst diesen Spieler nicht muten!", "[to Admin] §aMUTE §7» §cDie Zahl muss eine größere Zahl als 0 sein!",
				"[to Admin] §aMUTE §7» §cDieser Spieler ist bereits gemutet!");
		assertEquals(1, count(out, "Minuten gemutet!"));
	}

	@Test
	public void unmuteLetsThePlayerTalkAgain() throws Exception {
		// After the unmute, plain chat from Spieler1 must be printed again as "<Spieler1> hallo".
		String out = run("join Admin bam.*", "join Spieler1", "chat Admin /mute Spieler1 10 laut",
				"chat Admin /unmute Spieler1", "chat Spieler1 hallo", "chat Spieler1 /unmute Spieler1",
				"chat Admin /unmute Spieler1", "chat Admin /unmute Spieler1 x");
		assertHas(out, "[to Admin] §aMUTE §7» §cDieser Spieler wurde entmutet!", "<Spieler1> hallo",
				"[to Spieler1] §aMUTE §7» §cKeine Permissions", "[to Admin] §aMUTE §7» §cDer Spieler ist nicht gemutet!",
				"[to Admin] §aMUTE §7» §c/unmute <Spieler>");
		assertFalse(read("mute.yml").contains("Spieler1"));
	}

	@Test
	public void chatOfAMutedPlayerIsBlockedWithTheOwnMuteButCommandsPass() throws Exception {
		// "/hilfe" is not a registered command, so "unknown command" in the output proves the
		// muted player's command passed the chat block and reached dispatch.
		String out = run("join Admin bam.*", "join Spieler1", "join Spieler2", "chat Admin /mute Spieler1 10 laut",
				"chat Admin /mute Spieler2 20 spam", "chat Spieler1 hallo", "chat Spieler2 hallo", "chat Spieler1 /hilfe");
		assertHas(out, "[to Spieler1] §7[§aMUTE§7] §7Du wurdest gemutet wegen §claut \n§7[§aMUTE§7] §7Ende des Mutes : §c"
				+ LocalDateTime.now().plusMinutes(10).format(MINUTE), "[to Spieler2] §7[§aMUTE§7] §7Du wurdest gemutet wegen §cspam ", "unknown command");
		// Neither muted player's plain chat may be printed.
		assertFalse(out.contains("> hallo"));
	}

	@Test
	public void endedBansAndMutesAreLiftedOnConnectAndChat() throws Exception {
		// A ban dated today and a mute that ended two minutes ago both count as ended. Joining and
		// chatting must therefore let Spieler1 through and remove both entries from the files.
		write("bann.yml", "Bans:\n  Spieler1:\n    Reason: 'spam '\n    Date: " + LocalDate.now().format(DAY) + "\n    BanBy: Admin\n");
		write("mute.yml", "Mutes:\n  Spieler1:\n    Reason: 'laut '\n    Date: " + LocalDateTime.now().minusMinutes(2).format(MINUTE) + "\n    BanBy: Admin\n");
		String out = run("join Spieler1", "chat Spieler1 hallo");
		assertHas(out, "Spieler1 joined", "<Spieler1> hallo");
		assertFalse(read("bann.yml").contains("Spieler1"));
		assertFalse(read("mute.yml").contains("Spieler1"));
	}

	@Test
	public void bansAndMutesSurviveARestart() throws Exception {
		String end = LocalDate.now().plusDays(3).format(DAY);
		run("join Admin bam.*", "join Spieler1", "join Spieler2", "chat Admin /mute Spieler2 10 laut", "chat Admin /ban Spieler1 3 spam");
		// A fresh process on the same folder, so the ban and the mute can only come from bann.yml
		// and mute.yml.
		String out = run("join Spieler1", "join Spieler2", "chat Spieler2 hallo");
		assertHas(out, "[kicked Spieler1] " + banScreen("Server", "spam", end), "Spieler2 joined", "[to Spieler2] §7[§aMUTE§7] §7Du wurdest gemutet wegen §claut ");
		assertFalse(out.contains("Spieler1 joined") || out.contains("<Spieler2> hallo"));
	}
}
