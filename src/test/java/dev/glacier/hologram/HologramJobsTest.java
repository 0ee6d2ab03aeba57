/*
 * Drives the plug-in through StandInServer console lines, then checks what it prints, the stands
 * it leaves in each world and the files it writes. Each test gets a new temporary folder and a
 * freshly started server. run() collects only the output of its own lines. Expected coordinates
 * start from the player at 0, 64, 0 unless a "pos" line moves him. The first group walks one
 * subcommand each; the second pins line numbering, paging, console refusals and duplicate names.
 */
package dev.glacier.hologram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each /hologram job through the plug-in as the stand-in server loads and enables it, then the
 * rules the jobs rest on.
 */
class HologramJobsTest {

    /**
     * The prefix that every plug-in message is expected to begin with once run() has stripped its
     * colour codes.
     */
    private static final String P = "[GlacierHologram] ";

    @TempDir
    File dir;
    /**
     * Every line the server prints lands here, whether it is sent to the console or to the player.
     */
    private final List<String> out = new ArrayList<>();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(dir, out::add);
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    // What the server printed for these console lines, colour codes left out.
    private String run(String... lines) throws Exception {
        // Clearing first means each call returns only the output of its own lines.
        out.clear();
        for (String line : lines) {
            server.handle(line);
        }
        // "§." drops each section sign together with the code after it, so plug-in messages
        // compare as plain text; the "stands" output serializes names with & codes, which stay.
        return String.join("\n", out).replaceAll("§.", "");
    }

    private String file(String name) throws Exception {
        return Files.readString(new File(dir, "plugins/GlacierHologram/" + name).toPath());
    }

    /**
     * A new server runs on the same folder, so the saved files survive, but the world list is
     * rebuilt with only "world" and the player is back at 0, 64, 0.
     */
    private void restart() throws Exception {
        server.stop();
        start();
    }

    // ─── jobs ────────────────────────────────────────────────────────────────

    @Test
    void startWritesTheFilesAndStopRemovesTheStands() throws Exception {
        // line-spacing 0.3 is the step by which the stacked heights below rise.
        assertTrue(file("config.yml").contains("line-spacing: 0.3"));
        assertEquals("", file("holograms.yml"));
        run("/hologram create Sign");
        server.stop();
        // "stands" still reads the worlds after stop, so an empty answer shows that onDisable
        // removed every stand.
        assertEquals("", run("stands"));
    }

    @Test
    void createPutsOneStandAboveThePlayer() throws Exception {
        assertEquals(P + "Created hologram Sign.", run("/hologram create Sign"));
        // One line stands 1.5 above the player's y of 64, at 65.5, and that line is the name
        // behind &b.
        assertEquals("world 0.0 65.5 0.0 &bSign visible", run("stands"));
        assertTrue(file("holograms.yml").contains("name: Sign"));
    }

    @Test
    void deleteRemovesTheStandsAndTheEntry() throws Exception {
        run("/hologram create Sign");
        // remove deletes as delete does; once the entry is gone, delete answers that there is
        // none, and every message echoes the name as typed.
        assertEquals(P + "Deleted hologram sign.", run("/hologram remove sign"));
        assertEquals("", run("stands"));
        assertFalse(file("holograms.yml").contains("Sign"));
        assertEquals(P + "No hologram named sign.", run("/hologram delete sign"));
    }

    @Test
    void editSetsTheNumberedLine() throws Exception {
        run("/hologram create Sign", "/hologram addline Sign two");
        // setline is taken like edit; the words after the number are joined back with spaces, and
        // with two lines the top one sits 0.3 higher, at 65.8.
        assertEquals(P + "Edited line 2 of sign.", run("/hologram setline sign 2 &aHello world"));
        assertEquals("world 0.0 65.8 0.0 &bSign visible\nworld 0.0 65.5 0.0 &aHello world visible", run("stands"));
        // SnakeYAML quotes a string that starts with &, since & opens an anchor in YAML.
        assertTrue(file("holograms.yml").contains("'&aHello world'"));
    }

    @Test
    void addlineRestacksTheStands() throws Exception {
        run("/hologram create Sign");
        assertEquals(P + "Added a line to Sign.", run("/hologram addline Sign &7second line"));
        run("/hologram addline Sign third");
        // Each added line goes to the bottom at 65.5 and pushes the others up by 0.3: 66.1, 65.8,
        // 65.5.
        assertEquals("world 0.0 66.1 0.0 &bSign visible\nworld 0.0 65.8 0.0 &7second line visible\n"
                + "world 0.0 65.5 0.0 third visible", run("stands"));
    }

    @Test
    void removelineDropsTheNumberedLine() throws Exception {
        run("/hologram create Sign", "/hologram addline Sign two");
        assertEquals(P + "Removed line 1 of sign.", run("/hologram delline sign 1"));
        assertEquals("world 0.0 65.5 0.0 two visible", run("stands"));
    }

    @Test
    void insertlinePutsTheTextBeforeTheNumberedLine() throws Exception {
        run("/hologram create Sign");
        assertEquals(P + "Inserted a line into sign.", run("/hologram insertline sign 1 top line"));
        // On two lines, number 3 is one past the last line, so the text is appended.
        run("/hologram insertline sign 3 bottom");
        assertEquals("world 0.0 66.1 0.0 top line visible\nworld 0.0 65.8 0.0 &bSign visible\n"
                + "world 0.0 65.5 0.0 bottom visible", run("stands"));
    }

    @Test
    void listShowsEachHologramWithItsPlace() throws Exception {
        assertEquals(P + "There are no holograms.", run("/hologram list"));
        run("pos world 1.25 64 -3", "/hologram create Sign");
        // The list shows one decimal, so x 1.25 shows as 1.3 and z -3 as -3.0, while y is 64 + 1.5
        // = 65.5.
        assertEquals(P + "--- Holograms (1/1) ---\n" + P + "Sign - world 1.3 65.5 -3.0", run("/hologram list"));
    }

    @Test
    void infoShowsThePlaceAndTheLines() throws Exception {
        run("/hologram create Sign", "/hologram addline Sign two");
        // The lookup ignores case, and info gives two decimals; its lines pass through colour
        // codes, so &bSign reaches the test as Sign.
        assertEquals(P + "--- Sign ---\n" + P + "World: world\n" + P + "Location: 0.00, 65.50, 0.00\n"
                + P + "Lines: 2\n" + P + "  1. Sign\n" + P + "  2. two", run("/hologram info SIGN"));
    }

    @Test
    void teleportPutsThePlayerAtTheHologram() throws Exception {
        run("/hologram create Sign", "pos world 30 64 30");
        assertEquals(P + "Teleported to sign.", run("/hologram tp sign"));
        // tp puts the player exactly at the hologram, so near with radius 0 still finds it, at
        // 0.0m.
        assertEquals(P + "Nearby holograms:\n" + P + "- Sign (0.0m)", run("/hologram near 0"));
    }

    @Test
    void moveTakesTheStandsToThePlayer() throws Exception {
        run("/hologram create Sign", "pos world 10 70 -10");
        assertEquals(P + "Moved hologram Sign to you.", run("/hologram move Sign"));
        // The stand goes 1.5 above the new y of 70, and the new place is saved.
        assertEquals("world 10.0 71.5 -10.0 &bSign visible", run("stands"));
        assertTrue(file("holograms.yml").contains("y: 71.5"));
    }

    @Test
    void nearListsHologramsOfThePlayersWorldWithinTheRadius() throws Exception {
        run("/hologram create Sign", "load mars", "pos mars 0 64 0", "/hologram create Red", "pos world 0 64 4");
        // From 0, 64, 4, Sign at 0, 65.5, 0 is sqrt(16 + 2.25) ≈ 4.27 away, shown as 4.3m; Red is
        // left out because it stands in mars.
        assertEquals(P + "Nearby holograms:\n" + P + "- Sign (4.3m)", run("/hologram near"));
        // A radius of 4 is below 4.27, so nothing is found.
        assertEquals(P + "None found.", run("/hologram near 4"));
    }

    @Test
    void reloadShowsHandEditsWithoutDoubling() throws Exception {
        run("/hologram create Sign");
        Files.writeString(new File(dir, "plugins/GlacierHologram/config.yml").toPath(),
                file("config.yml").replace("line-spacing: 0.3", "line-spacing: 1.0"));
        // The indented item extends the last list of the saved entry, its lines, since save writes
        // the lines last.
        Files.writeString(new File(dir, "plugins/GlacierHologram/holograms.yml").toPath(),
                file("holograms.yml") + "    - added by hand\n");
        assertEquals(P + "Reloaded config.yml and holograms.yml.", run("/hologram reload"));
        // With spacing 1.0 the top rises to 66.5; exactly two stands means the old stands were
        // removed before the new ones spawned.
        assertEquals("world 0.0 66.5 0.0 &bSign visible\nworld 0.0 65.5 0.0 added by hand visible", run("stands"));
        // reload checks its own permission, even while use is still granted.
        run("deny glacierhologram.reload");
        assertEquals(P + "You do not have permission to do that.", run("/hologram reload"));
    }

    @Test
    void helpRepeatsTheTypedLabel() throws Exception {
        // /holo is an alias, and the help repeats the label as typed; help and an unknown word
        // print the same text as no word.
        String help = run("/holo");
        assertTrue(help.contains(P + "/holo create <name> - Create a hologram"));
        assertEquals(help, run("/holo help"));
        assertEquals(help, run("/holo nonsense"));
    }

    @Test
    void tabCompletesSubcommandsNamesAndLineNumbers() throws Exception {
        run("/hologram create Sign", "/hologram addline Sign two");
        assertEquals("[insertline, info]", run("tab /hologram in"));
        assertEquals("[sign]", run("tab /hologram edit S"));
        // The trailing space makes an empty last argument, so both line numbers of the two-line
        // hologram are offered.
        assertEquals("[1, 2]", run("tab /hologram removeline sign "));
        run("deny glacierhologram.use");
        // Without the use permission, nothing is completed.
        assertEquals("[]", run("tab /hologram "));
    }

    @Test
    void withoutUsePermissionEverySubcommandIsRefused() throws Exception {
        run("deny glacierhologram.use");
        for (String line : List.of("/hologram create Sign", "/hologram list")) {
            assertEquals(P + "You do not have permission to do that.", run(line));
        }
        assertEquals("", run("stands"));
    }

    @Test
    void restartBringsBackTheSameHolograms() throws Exception {
        run("/hologram create Sign", "/hologram addline Sign two");
        restart();
        assertEquals("world 0.0 65.8 0.0 &bSign visible\nworld 0.0 65.5 0.0 two visible", run("stands"));
        // The saved place comes back unchanged after the restart.
        assertTrue(run("/hologram list").endsWith("Sign - world 0.0 65.5 0.0"));
    }

    @Test
    void hologramOfAWorldLoadedLaterSpawnsWhenItLoads() throws Exception {
        run("load mars", "pos mars 0 64 0", "/hologram create Red");
        restart();
        // After the restart mars is unknown, so list shows ? for Red's world and no stand spawns.
        assertEquals(P + "--- Holograms (1/1) ---\n" + P + "Red - ? 0.0 65.5 0.0", run("/hologram list"));
        assertEquals("", run("stands"));
        // Loading mars fires the world-load event, which spawns Red at its saved place.
        run("load mars");
        assertEquals("mars 0.0 65.5 0.0 &bRed visible", run("stands"));
    }

    // ─── rules ───────────────────────────────────────────────────────────────

    @Test
    void lineNumbersCountFromOneUpToTheLastLineOrOnePastItForInsert() throws Exception {
        run("/hologram create Sign");
        // Lines count from 1: edit and removeline allow 1 up to the line count, insertline one
        // more, and missing text gives the usage.
        assertEquals(P + "x is not a number.", run("/hologram edit sign x text"));
        assertEquals(P + "The line must be from 1 to 1.", run("/hologram edit sign 0 text"));
        assertEquals(P + "The line must be from 1 to 1.", run("/hologram removeline sign 2"));
        assertEquals(P + "The line must be from 1 to 2.", run("/hologram insertline sign 3 text"));
        assertEquals(P + "Usage: /hologram edit <name> <line> <text>", run("/hologram edit sign 1"));
        assertEquals("world 0.0 65.5 0.0 &bSign visible", run("stands"));
    }

    @Test
    void listShowsTenAPageAndClampsThePage() throws Exception {
        for (int i = 1; i <= 11; i++) {
            run("/hologram create H" + i);
        }
        // Page 0 is raised to page 1; the header plus ten holograms makes 11 lines.
        String first = run("/hologram list 0");
        assertTrue(first.startsWith(P + "--- Holograms (1/2) ---\n" + P + "H1 "));
        assertEquals(11, first.split("\n").length);
        // Page 7 is lowered to the last page, 2, which holds only H11; a string sort would have
        // placed H11 before H2.
        assertEquals(P + "--- Holograms (2/2) ---\n" + P + "H11 - world 0.0 65.5 0.0", run("/hologram list 7"));
    }

    @Test
    void commandsThatNeedAPlaceRefuseTheConsole() throws Exception {
        run("/hologram create Sign");
        for (String sub : List.of("create Other", "tp Sign", "move Sign", "near")) {
            // "console" sends the line as the console; subcommands that need the sender's place
            // refuse it, while list still works.
            assertEquals(P + "Only players can use this command.", run("console /hologram " + sub));
        }
        assertEquals(P + "--- Holograms (1/1) ---\n" + P + "Sign - world 0.0 65.5 0.0", run("console /hologram list"));
    }

    @Test
    void createRefusesANameTakenInAnyCaseAndAMissingName() throws Exception {
        run("/hologram create Sign");
        // A name that differs only in case counts as taken, and the message echoes the typed SIGN.
        assertEquals(P + "A hologram named SIGN already exists.", run("/hologram create SIGN"));
        assertEquals(P + "Usage: /hologram create <name>", run("/hologram create"));
        assertEquals("world 0.0 65.5 0.0 &bSign visible", run("stands"));
    }
}
