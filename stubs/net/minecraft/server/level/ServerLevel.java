// Stand-in for Minecraft's ServerLevel: one dimension's blocks in memory, with counts of drops and particles.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {

    private final ResourceKey<Level> dimension;
    private final Path dir;
    private final DimensionDataStorage storage;
    private final HashMap<BlockPos, BlockState> blocks;
    /** Items dropped and particles sent so far, by id. */
    public final Map<String, Integer> drops = new TreeMap<>();
    public final Map<String, Integer> particles = new TreeMap<>();
    public long gameTime;

    /** Reads back the blocks and saved data stored under dir, if any. */
    @SuppressWarnings("unchecked")
    public ServerLevel(ResourceKey<Level> dimension, Path dir) throws IOException {
        this.dimension = dimension;
        this.dir = dir;
        this.storage = new DimensionDataStorage(dir.resolve("data"));
        Path file = dir.resolve("blocks.dat");
        blocks = Files.exists(file) ? (HashMap<BlockPos, BlockState>) NbtIo.read(file) : new HashMap<>();
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public DimensionDataStorage m_8895_() {
        return storage;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    /**
     * Flags are ignored here, unlike Minecraft, where they decide neighbour and client updates.
     */
    public void m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState old = blocks.remove(pos);
        // Drops are only counted by block id, unlike Minecraft, which spawns item entities.
        if (old != null && drop) drops.merge(old.m_60734_().id().toString(), 1, Integer::sum);
        return old != null;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return blocks.remove(pos) != null;
    }

    /** No chunks here: every position is loaded. */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    public long m_46467_() {
        return gameTime;
    }

    /**
     * Particles are only counted, unlike Minecraft, which sends them to nearby players and returns
     * how many got them.
     */
    public void m_8767_(ParticleTypes type, double x, double y, double z, int count,
                        double dx, double dy, double dz, double speed) {
        particles.merge(type.id, count, Integer::sum);
    }

    public Map<String, Integer> blockCounts() {
        Map<String, Integer> counts = new TreeMap<>();
        blocks.values().forEach(state -> counts.merge(state.m_60734_().id().toString(), 1, Integer::sum));
        return counts;
    }

    public void save() throws IOException {
        NbtIo.write(dir.resolve("blocks.dat"), blocks);
        storage.save();
    }
}
