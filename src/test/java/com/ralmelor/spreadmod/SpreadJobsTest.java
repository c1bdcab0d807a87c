/*
 * Runs end-to-end checks of the spreading mod by feeding console lines to a MinecraftServer built
 * in a fresh folder under target/. Each check then reads back the printed output, the config file,
 * the level's block counts, drops and particles, and SpreadSavedData. restart builds a new server
 * over the same folder, so a test that rewrites the config or saves the world and then restarts
 * sees only what was written to disk. grownSource gives most tests a 7×7×7 stone cube with one oak
 * source grown for 20 ticks.
 */
package com.ralmelor.spreadmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job played on the stand-in server, which loads SpreadMod as the host does, in a new folder under target/. */
class SpreadJobsTest {

    /**
     * The block id placed as a source throughout, and the key looked up in blockCounts and drops.
     */
    private static final String OAK = "minecraft:oak_planks";
    /**
     * Outlives each server, since every restart wraps it in a new autoflushing PrintStream; play
     * empties it so each call returns only its own lines' output.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Path dir;
    private MinecraftServer server;

    @BeforeEach
    void start() throws Exception {
        // Each test gets its own randomly named folder, so config and saved world from one test
        // never reach another.
        dir = Files.createTempDirectory(Path.of("target"), "world");
        restart();
    }

    private void restart() throws Exception {
        // Building the server loads the mod and reads config/ and world/ from dir, so calling this
        // again after editing the config or saving acts as a restart of the same world.
        server = new MinecraftServer(dir, new PrintStream(output, true), SpreadMod.class.getName());
    }

    /** Plays the lines and returns what they printed. */
    private String play(String... lines) {
        output.reset();
        for (String line : lines) server.handle(line);
        return output.toString();
    }

    private String config() throws Exception {
        return Files.readString(dir.resolve("config/spreadmod-common.toml"));
    }

    private ServerLevel overworld() {
        return server.level("overworld");
    }

    private SpreadSavedData data() {
        return SpreadSavedData.get(overworld());
    }

    private String block(int x, int y, int z) {
        // Always reads the overworld, whatever dimension the player has switched to with a dim
        // line.
        return overworld().m_8055_(new BlockPos(x, y, z)).m_60734_().id().toString();
    }

    /** A source at 0 0 0 inside stone, grown for 20 ticks. */
    private void grownSource() {
        // The stone cube gives the source at its centre non-air neighbours on every side to grow
        // into.
        play("fill -3 -3 -3 3 3 3 minecraft:stone", "place 0 0 0 " + OAK, "tick 20");
    }

    @Test
    void loadingWritesDefaultsAndHonoursTheFile() throws Exception {
        // Reads the file the mod wrote on first load, before any command has changed it.
        String file = config();
        for (String part : new String[] {"[spreading]", "[speed]", "[effects]", "[limits]", "spreadCap = 25"}) {
            assertTrue(file.contains(part), part);
        }
        // The file is edited on disk and the server rebuilt, so a cap of 7 can only come from the
        // mod reading the file back.
        Files.writeString(dir.resolve("config/spreadmod-common.toml"), file.replace("spreadCap = 25", "spreadCap = 7"));
        restart();
        assertTrue(play("/spreadcap").contains("Current source cap: 7 per dimension"));
    }

    @Test
    void placingMakesSourcesUntilTheCap() {
        play("fill -3 0 0 3 0 0 minecraft:stone", "place 0 1 0 " + OAK, "place 1 1 0 minecraft:bedrock");
        // The bedrock placement is not counted, so debug shows one placement and one source out of
        // the default cap of 25.
        assertTrue(play("/spreadmod debug").contains("placements=1 sources=1/25"));
        // Pins the particles sent for the one oak source: 6 sculk_burst and 10 sculk_pop.
        assertEquals("{sculk_burst=6, sculk_pop=10}", overworld().particles.toString());
        // With the cap lowered to 1 and one source already present, the second oak placement still
        // counts as a placement but is refused as a source, as the next debug line shows.
        String capped = play("/spreadcap 1", "place 2 1 0 " + OAK);
        assertTrue(capped.contains("[action bar] Source cap reached (1) - this block will not spread."));
        assertTrue(play("/spreadmod debug").contains("placements=2 sources=1/1"));
    }

    @Test
    void growthTakesOnlyFreeNonAirBlocksAndStopsWhenStopped() {
        // The row runs from -3 to 4 with bedrock at 1, two source planks at 0 and -2, and
        // spreading stopped before any tick.
        play("fill -3 0 0 4 0 0 minecraft:stone", "fill 1 0 0 1 0 0 minecraft:bedrock",
                "place 0 0 0 " + OAK, "place -2 0 0 minecraft:birch_planks", "/spreadstop", "tick 20");
        // Twenty ticks while stopped leave the stone between the two planks untouched.
        assertEquals("minecraft:stone", block(-1, 0, 0));
        play("/spreadstart", "tick 60");
        assertTrue(block(-1, 0, 0).endsWith("_planks"));
        // Neither placed plank is taken over by the other's growth.
        assertEquals(OAK, block(0, 0, 0));
        assertEquals("minecraft:birch_planks", block(-2, 0, 0));
        // The row holds 8 blocks; with 3 stone and the bedrock left, 4 are planks, and a total
        // still at 8 shows growth only replaced existing blocks and never filled air.
        assertEquals(3, overworld().blockCounts().get("minecraft:stone"));
        assertEquals(1, overworld().blockCounts().get("minecraft:bedrock"));
        assertEquals(8, overworld().blockCounts().values().stream().mapToInt(Integer::intValue).sum());
    }

    @Test
    void fireRingsShowWhileStopped() {
        // One stone under the source; with spreading stopped, 8 ticks are expected to send 24
        // flame and 6 small_burst particles, so the rings show even without growth.
        play("fill 0 0 0 0 0 0 minecraft:stone", "place 0 1 0 " + OAK, "/spreadstop", "tick 8");
        assertEquals(24, overworld().particles.get("flame"));
        assertEquals(6, overworld().particles.get("small_burst"));
    }

    @Test
    void breakingAGrownBlockDropsItAndUntracksIt() {
        grownSource();
        // Picks any cluster member other than the source at the origin; orElseThrow fails the test
        // if 20 ticks grew nothing.
        BlockPos grown = data().getClusterPositions(data().allClusterIds().iterator().next()).stream()
                .filter(pos -> !pos.equals(new BlockPos(0, 0, 0))).findFirst().orElseThrow();
        play("break " + grown.x() + " " + grown.y() + " " + grown.z());
        assertEquals("minecraft:air", block(grown.x(), grown.y(), grown.z()));
        // Exactly one oak item drops for the broken grown block, and the source keeps its status
        // afterwards.
        assertEquals(1, overworld().drops.get(OAK));
        assertNull(data().getClusterFor(grown));
        assertTrue(data().isSource(new BlockPos(0, 0, 0)));
    }

    @Test
    void breakingASourceTearsTheClusterDownFromTheEdge() {
        grownSource();
        // Counts the source plus every grown oak block in the overworld.
        int size = overworld().blockCounts().get(OAK);
        // The cluster is untracked at once, while its blocks are removed over the following ticks.
        assertTrue(play("break 0 0 0").contains("[action bar] Destroying all generated blocks"));
        assertTrue(data().allClusterIds().isEmpty());
        // After size-1 ticks only the source at the origin is still oak, so it goes last; the
        // final tick brings the drops to size, one per block.
        play("tick " + (size - 1));
        assertEquals(1, overworld().blockCounts().get(OAK));
        assertEquals(OAK, block(0, 0, 0));
        play("tick 1");
        assertEquals(size, overworld().drops.get(OAK));
    }

    @Test
    void sneakBreakingASourceKeepsTheGrownBlocks() {
        grownSource();
        int size = overworld().blockCounts().get(OAK);
        // Sneaking removes only the source: the oak count falls by one and the grown blocks stay
        // in place, no longer tracked.
        assertTrue(play("sneak on", "break 0 0 0").contains("[action bar] Source block removed"));
        assertEquals(size - 1, overworld().blockCounts().get(OAK));
        assertTrue(data().allClusterIds().isEmpty());
    }

    @Test
    void debugReportsTheCallersDimensionOnly() {
        grownSource();
        // Growth happened in the overworld, yet a caller in the nether sees zero placements,
        // sources and tracked blocks next to the default interval, attempts and speed.
        assertEquals("[chat] [SpreadMod] dim=minecraft:the_nether placements=0 sources=0/25 trackedBlocks=0"
                + " interval=2t attemptsPerPass=6 speed=1.00 enabled=true\n", play("dim the_nether", "/spreadmod debug"));
    }

    @Test
    void spreadSpeedShowsSetsAndSaves() throws Exception {
        // The survival cap of 100.0 does not bound the manual value: 200 is accepted, echoed to
        // other operators and written to the config.
        assertTrue(play("/spreadspeed").contains("Current manual base speed: 1.0 (survival cap is 100.0)"));
        assertTrue(play("/spreadspeed 200").contains("[to other operators] [SpreadMod] Speed set to 200.0"));
        assertTrue(config().contains("speedMultiplier = 200.0"));
        assertTrue(play("/spreadmod debug").contains("speed=200.00"));
        // 0 lies outside the argument's range and 'fast' is not a number, so both print a command
        // error.
        assertTrue(play("/spreadspeed 0").startsWith("Command error"));
        assertTrue(play("/spreadspeed fast").startsWith("Command error"));
    }

    @Test
    void stopAndStartAreSaved() throws Exception {
        // Each toggle is written to the config file at once, without an explicit save.
        play("/spreadstop");
        assertTrue(config().contains("spreadingEnabled = false"));
        assertTrue(play("/spreadstart").contains("generating again"));
        assertTrue(config().contains("spreadingEnabled = true"));
    }

    @Test
    void resetClearsEveryDimension() {
        grownSource();
        int size = overworld().blockCounts().get(OAK);
        // One extra oak source placed in the nether makes the reset count the overworld cluster
        // size plus one, so reset reaches both dimensions.
        play("dim the_nether", "fill 5 0 0 5 0 0 minecraft:netherrack", "place 5 1 0 " + OAK);
        assertTrue(play("/spreadreset").contains("removed " + (size + 1) + " tracked blocks across all dimensions"));
        assertNull(overworld().blockCounts().get(OAK));
        // Reset removes the blocks without dropping items, unlike breaking a source.
        assertTrue(overworld().drops.isEmpty());
        assertTrue(play("dim overworld", "/spreadmod debug").contains("placements=0 sources=0/25 trackedBlocks=0"));
    }

    @Test
    void spreadCapShowsSetsAndSaves() throws Exception {
        assertTrue(play("/spreadcap").contains("Current source cap: 25 per dimension"));
        assertTrue(play("/spreadcap 5").contains("Source cap set to 5"));
        assertTrue(config().contains("spreadCap = 5"));
        // 101 is above the argument's range, so the cap stays where it was set.
        assertTrue(play("/spreadcap 101").startsWith("Command error"));
    }

    @Test
    void playersBelowLevelTwoRunNoCommand() {
        // At permission level 1 every mod command is hidden, and the dispatcher reports it as
        // unknown rather than refused.
        play("op 1");
        for (String command : new String[] {"spreadmod debug", "spreadspeed", "spreadstop", "spreadstart", "spreadreset", "spreadcap"}) {
            assertTrue(play("/" + command).startsWith("Command error: Unknown command"), command);
        }
    }

    @Test
    void clustersOutlastARestartAndKeepGrowing() throws Exception {
        grownSource();
        String before = play("/spreadmod debug");
        UUID id = data().allClusterIds().iterator().next();
        int size = data().getClusterSize(id);
        // Only an explicit save writes the saved data; restart then reads it back from the same
        // folder.
        server.save();
        restart();
        // The debug line matches exactly, so placements, sources, tracked blocks and settings all
        // survive the restart.
        assertEquals(before, play("/spreadmod debug"));
        assertTrue(data().isSource(new BlockPos(0, 0, 0)));
        play("tick 20");
        // Growing further after 20 more ticks shows the cluster id and its source came back as
        // live state, not just as counts.
        assertTrue(data().getClusterSize(id) > size);
    }
}
