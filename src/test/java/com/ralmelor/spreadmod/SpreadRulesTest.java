/*
 * Checks rules of SpreadSavedData and DestructionAnimator directly, without a server: a cluster
 * loaded with no root, removing a cluster's root, and how many blocks the animator breaks per
 * tick.
 */
package com.ralmelor.spreadmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class SpreadRulesTest {

    /**
     * A has negative x and y, so its packed long must unpack with signs intact for the loaded root
     * to equal A.
     */
    private static final BlockPos A = new BlockPos(-5, -60, 7);
    private static final BlockPos B = A.m_7918_(1, 0, 0);

    @Test
    void clusterSavedWithoutRootTakesAMemberAsSource() {
        UUID id = UUID.randomUUID();
        CompoundTag cluster = new CompoundTag();
        // The saved form is built by hand with only Id and Positions, leaving out any root and
        // placement count.
        cluster.m_128362_("Id", id);
        ListTag positions = new ListTag();
        positions.add(LongTag.m_128882_(A.m_121878_()));
        cluster.m_128365_("Positions", positions);
        ListTag clusters = new ListTag();
        clusters.add(cluster);
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Clusters", clusters);

        SpreadSavedData data = SpreadSavedData.load(tag);
        // The lone saved member becomes the root and a source, and the absent placement count
        // reads as 0.
        assertEquals(A, data.getRootPos(id));
        assertTrue(data.isSource(A));
        assertEquals(0, data.getPlacementCount());
    }

    @Test
    void removingTheRootRemovesTheWholeCluster() {
        SpreadSavedData data = new SpreadSavedData();
        UUID id = data.createCluster(A);
        data.addToCluster(id, B);
        // Removing A, the root, also drops B's cluster and leaves no clusters at all.
        data.removeSingle(A);
        assertNull(data.getClusterFor(B));
        assertTrue(data.allClusterIds().isEmpty());
    }

    @Test
    void animatorBreaksRoundedUpShareEachTickAndSkippedAirUsesIt() throws Exception {
        ServerLevel level = new ServerLevel(new ResourceKey<>(new ResourceLocation("minecraft", "overworld")),
                Files.createTempDirectory(Path.of("target"), "level"));
        List<BlockPos> queue = List.of(A, B, A.m_7918_(2, 0, 0), A.m_7918_(3, 0, 0), A.m_7918_(4, 0, 0));
        // A stays air while B and the three after it become stone, so only four of the five queued
        // positions can drop anything.
        queue.subList(1, 5).forEach(pos -> level.m_7731_(pos, BlockState.of("minecraft:stone"), 3));
        // Two animation ticks over five positions give a share of ceil(5/2) = 3 per tick: the
        // first tick spends one slot on air at A and breaks two stone, the second breaks the last
        // two, making 4.
        SpreadConfig.DESTRUCTION_ANIMATION_TICKS.set(2);
        DestructionAnimator animator = new DestructionAnimator();
        animator.queueDestruction(level, queue);
        animator.tick();
        assertEquals(2, level.drops.get("minecraft:stone"));
        animator.tick();
        assertEquals(4, level.drops.get("minecraft:stone"));
        // Puts the value back to 40, because SpreadConfig values are static and would otherwise
        // carry over into later tests.
        SpreadConfig.DESTRUCTION_ANIMATION_TICKS.set(40);
    }
}
