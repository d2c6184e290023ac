package gg.ralridor.originrewards;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.UUID;

import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the built plug-in (target/classes) in the stand-in server, in a fresh folder per test, and
 * gives back what the server printed.
 */
abstract class ServerRun {

    @TempDir
    Path dir;

    private ByteArrayOutputStream printed;
    private StandInServer server;

    /** Starts the server, runs the console lines, stops it, and returns what it printed. */
    String run(String... lines) throws Exception {
        start(true);
        for (String line : lines) server.line(line);
        return stop();
    }

    void start(boolean placeholderApi) throws Exception {
        printed = new ByteArrayOutputStream();
        server = new StandInServer(dir.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8), placeholderApi);
        server.start(new File("target/classes"));
    }

    void line(String line) {
        server.line(line);
    }

    String stop() {
        server.stop();
        return printed.toString(StandardCharsets.UTF_8);
    }

    Path file(String path) {
        return dir.resolve("plugins/OriginRewards").resolve(path);
    }

    void write(String path, String text) throws IOException {
        Files.createDirectories(file(path).getParent());
        Files.writeString(file(path), text);
    }

    /** Replaces text in a file the plug-in wrote; the text must be there. */
    void edit(String path, String from, String to) throws IOException {
        String text = Files.readString(file(path));
        assertTrue(text.contains(from), path + " has no " + from);
        Files.writeString(file(path), text.replace(from, to));
    }

    /** data.yml with one stored daily or weekly claim of tester's. */
    void storeClaim(String type, int streak, String lastClaimKey) throws IOException {
        write("data.yml", "players:\n  " + uuid("tester") + ":\n    " + type + ":\n      streak: " + streak
                + "\n      last_claim_key: '" + lastClaimKey + "'\n");
    }

    /** The id an offline-mode server gives a name. */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The day key daysAgo days before today, in the default timezone. */
    static String day(int daysAgo) {
        return LocalDate.now(ZoneId.of("Europe/Prague")).minusDays(daysAgo).toString();
    }
}
