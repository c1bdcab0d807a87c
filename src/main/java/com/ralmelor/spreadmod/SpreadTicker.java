package com.ralmelor.spreadmod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Drives the actual multiplication. Each tick we advance a counter per
 * dimension; when the counter reaches the interval the current placement count
 * implies, we let a few randomly-chosen clusters try to grow a step.
 *
 * Blacklisted blocks are neither copied nor replaced by the growth.
 */
public class SpreadTicker {

    /** Per-dimension elapsed-tick counters (not saved — purely runtime pacing). */
    private final Map<ResourceKey<Level>, Integer> tickCounters = new HashMap<>();

    private final Random random = new Random();

    /** Server ticks counted since we last emitted source-fire particles. */
    private int fireTickCounter = 0;

    /** Six-connected neighbour offsets. */
    private static final int[][] NEIGHBOR_OFFSETS = {
            {1, 0, 0}, {-1, 0, 0},
            {0, 1, 0}, {0, -1, 0},
            {0, 0, 1}, {0, 0, -1}
    };

    /** Number of particles spawned around each fire source per particle tick. */
    private static final int FIRE_RING_POINTS = 12;
    /** Horizontal radius of that ring. */
    private static final double FIRE_RING_RADIUS = 0.75;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Server tick events fire in both the START and END phases. Handling only END runs this
        // logic once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        SpreadMod.DESTRUCTION_ANIMATOR.tick();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // One counter is shared by all dimensions and reset before the loop, so every level spawns
        // its rings in the same tick.
        fireTickCounter++;
        boolean doFireParticles = fireTickCounter
                >= SpreadConfig.FIRE_PARTICLE_INTERVAL_TICKS.get();
        if (doFireParticles) fireTickCounter = 0;

        boolean spreadingEnabled = SpreadConfig.SPREADING_ENABLED.get();

        // Saved data is fetched for every level on every tick, even when spreading is off, because
        // the particles still need the roots.
        for (ServerLevel level : server.m_129785_()) {
            SpreadSavedData data = SpreadSavedData.get(level);

            // Fire particles still spawn while spreading is disabled.
            if (doFireParticles) spawnSourceFireRings(level, data);

            if (!spreadingEnabled) continue;

            // The interval is recomputed each tick, so a new placement count applies at once and
            // ticks already counted carry over. Counters live only in memory, so pacing restarts
            // after a server restart.
            int placements = data.getPlacementCount();
            ResourceKey<Level> dim = level.m_46472_();
            int counter = tickCounters.getOrDefault(dim, 0) + 1;
            int interval = SpreadMath.computeInterval(placements);
            // For example, with an interval of 20 the counter reaches 20 on the 20th tick after a
            // reset, growth runs, and the counter returns to 0. An interval of 1 or less grows
            // every tick.
            if (counter < interval) {
                tickCounters.put(dim, counter);
                continue;
            }
            tickCounters.put(dim, 0);
            growSomeClusters(level, data, SpreadMath.computeAttempts(placements));
        }
    }

    /**
     * Spawns a rotating ring of flame particles around the root block of every
     * cluster whose root is loaded, plus a small burst above its centre.
     */
    private void spawnSourceFireRings(ServerLevel level, SpreadSavedData data) {
        long gameTime = level.m_46467_();
        // Rotation advances 0.05 rad per tick and wraps every 240 ticks.
        double phase = (gameTime % 240L) * 0.05;
        for (UUID clusterId : data.allClusterIds()) {
            BlockPos source = data.getRootPos(clusterId);
            if (source == null || !level.m_46749_(source)) continue;
            double originX = source.m_123341_() + 0.5;
            double originY = source.m_123342_() + 0.55; // just above the block surface
            double originZ = source.m_123343_() + 0.5;
            for (int i = 0; i < FIRE_RING_POINTS; i++) {
                // Twelve points sit 30 degrees apart. A radius of 0.75 from the block centre
                // reaches 0.25 past each side face.
                double angle = phase + (2.0 * Math.PI * i / FIRE_RING_POINTS);
                double px = originX + FIRE_RING_RADIUS * Math.cos(angle);
                double pz = originZ + FIRE_RING_RADIUS * Math.sin(angle);
                level.m_8767_(ParticleTypes.f_123744_, px, originY, pz, 1,
                        0.0, 0.01, 0.0, 0.0);
            }
            // A small burst at the centre, slightly above the ring.
            level.m_8767_(ParticleTypes.f_175834_, originX, originY + 0.2,
                    originZ, 3, 0.15, 0.1, 0.15, 0.0);
        }
    }

    private void growSomeClusters(ServerLevel level, SpreadSavedData data, int attemptCount) {
        List<UUID> ids = new ArrayList<>(data.allClusterIds());
        if (ids.isEmpty()) return;
        // Shuffling and then taking the first n picks each cluster at most once per batch. n is
        // capped at the cluster count, and zero or negative attempts grow nothing.
        Collections.shuffle(ids, random);
        int n = Math.min(attemptCount, ids.size());
        for (int i = 0; i < n; i++) {
            growCluster(level, data, ids.get(i));
        }
    }

    private void growCluster(ServerLevel level, SpreadSavedData data, UUID clusterId) {
        double chance = SpreadConfig.SPREAD_CHANCE.get();
        // nextDouble is in [0, 1), so a chance of 1.0 always proceeds and 0.0 proceeds only on an
        // exact zero draw.
        if (random.nextDouble() > chance) return; // failed growth roll this tick

        Set<BlockPos> members = data.getClusterPositions(clusterId);
        if (members.isEmpty()) return;

        List<BlockPos> memberList = new ArrayList<>(members);
        // Only one random member is tried. If it is air or blacklisted, the cluster skips this
        // batch rather than trying another member.
        BlockPos source = memberList.get(random.nextInt(memberList.size()));
        BlockState sourceState = level.m_8055_(source);
        if (sourceState.m_60795_() || SpreadEvents.isBlacklisted(sourceState)) return;

        // Arrays.asList is backed by the static array, so shuffling it directly would reorder
        // NEIGHBOR_OFFSETS itself. The copy keeps the constant fixed.
        List<int[]> offsets = new ArrayList<>(Arrays.asList(NEIGHBOR_OFFSETS));
        Collections.shuffle(offsets, random);

        for (int[] off : offsets) {
            BlockPos target = source.m_7918_(off[0], off[1], off[2]);
            if (!level.m_46749_(target)) continue;
            BlockState targetState = level.m_8055_(target);
            // Only take over existing non-air blocks.
            if (targetState.m_60795_()) continue;
            if (SpreadEvents.isBlacklisted(targetState)) continue;
            // Positions already in any cluster, including this one, are never taken over, so
            // clusters do not overwrite each other.
            if (data.getClusterFor(target) != null) continue;

            // Exact copy of the source block state.
            level.m_7731_(target, sourceState, 3);
            data.addToCluster(clusterId, target);
            SpreadEvents.spawnSculkParticles(level, target);
            return; // one growth step per cluster per tick batch
        }
    }
}
