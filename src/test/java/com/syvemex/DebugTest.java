/*
 * Checks the mod's debug commands against the shared server in this JVM, and its start-up runs in
 * separate server processes. The command tests send lines through StandIn.run, then check the
 * first reply lines, the argument bounds and that a source without permissions cannot see the
 * command. The start-up test launches four servers at once, each with one system property and its
 * own directory. It then reads each log to the end, waits for the exit and matches the summary
 * line that run prints.
 */
package com.syvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Debug commands and start-up runs. */
class DebugTest {
    @Test
    void raftlightAndMobsReportToAGamemasterOnly() {
        // 5000.5 lies in chunk 312 (5000 / 16 = 312.5, floored), and so does the light block set
        // below; radius 1 makes the 3 by 3 of chunks 311..313 named in the reply.
        Vec3 at = new Vec3(5000.5, 50, 5000.5);
        // Flag 3 is the usual neighbour update plus client notification.
        StandIn.server().overworld().setBlock(new BlockPos(5001, 60, 5002), Blocks.LIGHT.defaultBlockState(), 3);
        List<String> light = StandIn.run(at, PermissionSet.ALL_PERMISSIONS, "oceania raftlight 1");
        assertEquals("raft light: 1 light block(s) in 1 loaded chunk(s) of the 3 by 3 around chunk 312,312",
                light.get(0));
        assertTrue(light.get(1).trim().startsWith("5001, 60, 5002"), light.get(1));
        // 33 is one over the argument's bound of 32, so the parser refuses it before the command
        // runs.
        assertTrue(StandIn.run("oceania raftlight 33").get(0).startsWith("Integer must not be more than 32"));

        // The shark makes sure the monster count below is at least 1, whatever else spawned
        // nearby.
        StandIn.run("summon oceania:shark 5000 50 5000");
        List<String> mobs = StandIn.run(at, PermissionSet.ALL_PERMISSIONS, "oceania mobs");
        assertTrue(mobs.get(0).startsWith("mobs in minecraft:overworld: "), mobs.get(0));
        String monsters = mobs.stream().filter(l -> l.trim().startsWith("monster ")).findFirst().orElseThrow();
        // Trimmed and split on runs of spaces, a line such as "monster 3 ..." gives 3 as token 1.
        assertTrue(Integer.parseInt(monsters.trim().split(" +")[1]) >= 1, monsters);
        assertTrue(mobs.stream().anyMatch(l -> l.trim().startsWith("giant squid: ")));

        // Without permissions the command is hidden, so the dispatcher answers as for an unknown
        // command, not with a permission error.
        assertTrue(StandIn.run(at, PermissionSet.NO_PERMISSIONS, "oceania mobs").get(0)
                .startsWith("Unknown or incomplete command"));
    }

    @Test
    void aMapTooLargeForTheServerThreadIsRefused() {
        // A side is 2 * radius / step pixels: 2 * 1025 / 1 = 2050, over the 2048 limit.
        assertEquals("a map of radius 1025 at step 1 is 2050 pixels a side, more than 2048 - use a larger step",
                StandIn.run("oceania map 1025 1").get(0));
        // 16384 is over the radius argument's bound of 4096, so it is refused at parse time.
        assertTrue(StandIn.run("oceania map 16384 64").get(0).startsWith("Integer must not be more than 4096"));
    }

    /** The README's server start in its own JVM and directory, with {@code property}; its log once halted. */
    private static Process start(String property) throws IOException {
        // A directory for each run, so servers running side by side share no world or config
        // files.
        Path dir = Files.createTempDirectory("oceania-run");
        Files.writeString(dir.resolve("server.properties"), "level-seed=12345\nlevel-type=minecraft:flat\n");
        // The surefire property holds the test class path when run under that plugin; otherwise
        // the JVM's own class path is used.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Stderr merged into stdout lets one read collect the whole log; stdin is a pipe, so the
        // test can close the console's input.
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "-Dorg.slf4j.simpleLogger.defaultLogLevel=info", property,
                "net.fabricmc.loader.impl.launch.knot.KnotServer")
                .directory(dir.toFile()).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.PIPE).start();
    }

    @Test
    void startupRunsLogTheirResultsAndHalt() throws Exception {
        // Insertion order keeps the logs below at the same index as their property in the list.
        Map<String, Process> runs = new LinkedHashMap<>();
        for (String property : List.of("-Doceania.genbench.radius=1", "-Doceania.smoke=turtle",
                "-Doceania.smoke=turtlemine", "-Doceania.smoke=vent")) {
            // Every process is started before any is read, so the four runs go in parallel.
            runs.put(property, start(property));
        }
        List<String> logs = new ArrayList<>();
        for (Map.Entry<String, Process> run : runs.entrySet()) {
            Process process = run.getValue();
            process.getOutputStream().close();
            // readAllBytes blocks until the process closes its output, so the waitFor below mostly
            // confirms the exit and catches a hang.
            String log = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(process.waitFor(60, TimeUnit.SECONDS), run.getKey() + " did not halt");
            assertEquals(0, process.exitValue(), log);
            // The spaces around FAIL match it as a whole word in a log line.
            assertFalse(log.contains(" FAIL "), log);
            logs.add(log);
        }
        assertTrue(logs.get(0).contains("[perf] flags: ") && logs.get(0).contains("Oceania initialised"));
        // Radius 1 gives the 3 by 3 of chunks around the spawn.
        assertTrue(logs.get(0).contains("[genbench] 3 by 3 chunks around spawn 0, 63, 0: "), logs.get(0));
        assertTrue(logs.get(1).contains("[turtle] done: 8 checks, 0 failed"), logs.get(1));
        assertTrue(logs.get(2).contains("[turtlemine] done: 5 checks, 0 failed"), logs.get(2));
        assertTrue(logs.get(3).contains("[vent] done: 6 of 6 checks passed"), logs.get(3));
    }
}
