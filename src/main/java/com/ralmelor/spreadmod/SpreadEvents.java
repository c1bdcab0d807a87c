/*
 * Turns player-placed blocks into cluster sources and handles breaks of tracked blocks, keeping
 * all state in each level's SpreadSavedData. A placement first counts toward speed. It becomes a
 * new source only if its position is untracked and the level is under the cap. Breaking a
 * non-source block just untracks it. Breaking a source either drops the cluster while sneaking, or
 * cancels the break and hands every member to the shared DestructionAnimator, farthest first.
 */
package com.ralmelor.spreadmod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class SpreadEvents {

    /**
     * Blocks in this set neither count toward speed nor become sources when placed.
     */
    private static final Set<ResourceLocation> BLACKLIST = new HashSet<>();

    static {
        BLACKLIST.add(new ResourceLocation("minecraft", "bedrock"));
        BLACKLIST.add(new ResourceLocation("minecraft", "barrier"));
        BLACKLIST.add(new ResourceLocation("minecraft", "command_block"));
        BLACKLIST.add(new ResourceLocation("minecraft", "chain_command_block"));
        BLACKLIST.add(new ResourceLocation("minecraft", "repeating_command_block"));
        BLACKLIST.add(new ResourceLocation("minecraft", "structure_block"));
        BLACKLIST.add(new ResourceLocation("minecraft", "structure_void"));
        BLACKLIST.add(new ResourceLocation("minecraft", "jigsaw"));
        BLACKLIST.add(new ResourceLocation("minecraft", "air"));
    }

    public static boolean isBlacklisted(BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // A block with no registry key is not treated as blacklisted.
        return id != null && BLACKLIST.contains(id);
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Client-side events and placements by non-players stop here without touching saved data.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Player player)) return;

        BlockState placedState = event.getPlacedBlock();
        if (isBlacklisted(placedState)) return;

        BlockPos pos = event.getPos();
        SpreadSavedData data = SpreadSavedData.get(level);

        // counts every non-blacklisted placement toward the natural speed growth
        data.incrementPlacementCount();

        // A position that already belongs to a cluster cannot start a second one.
        if (data.getClusterFor(pos) != null) return;

        int cap = SpreadConfig.SPREAD_CAP.get();
        // The comparison is at or above the cap. With a cap of 25, the 25th cluster is allowed and
        // the next placement is refused, although the placement count was still incremented.
        if (data.allClusterIds().size() >= cap) {
            if (player instanceof ServerPlayer sp) {
                sendActionBar(sp, "Source cap reached (" + cap + ") - this block will not spread.");
            }
            return;
        }

        data.createCluster(pos);
        spawnSculkParticles(level, pos);
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        Player player = event.getPlayer();
        BlockPos pos = event.getPos();
        SpreadSavedData data = SpreadSavedData.get(level);

        UUID clusterId = data.getClusterFor(pos);
        if (clusterId == null) return;

        BlockPos rootPos = data.getRootPos(clusterId);
        // A null root leaves isSource false, so the break is handled like any other member.
        boolean isSource = rootPos != null && rootPos.equals(pos);

        if (!isSource) {
            data.removeSingle(pos);
            return;
        }

        // If the player is sneaking (m_6144_), the source breaks normally and the cluster stops
        // being tracked, but its generated blocks stay in the world.
        if (player != null && player.m_6144_()) {
            data.removeCluster(clusterId);
            if (player instanceof ServerPlayer sp) {
                sendActionBar(sp, "Source block removed");
            }
            return;
        }

        // Cancelling stops this break from happening now. If the source position is among the
        // members, the queued destruction removes it later.
        event.setCanceled(true);

        // The members are read before removeCluster drops the cluster's tracking.
        Set<BlockPos> members = data.getClusterPositions(clusterId);
        data.removeCluster(clusterId);

        if (player instanceof ServerPlayer sp) {
            sendActionBar(sp, "Destroying all generated blocks");
        }

        // Outward-to-inward order: farthest from the source breaks first
        List<BlockPos> ordered = new ArrayList<>(members);
        // The comparator's arguments are swapped to sort by descending distance. For example,
        // members at distances 9 and 1 come out 9 first, then 1.
        ordered.sort((a, b) -> Double.compare(b.m_123331_(pos), a.m_123331_(pos)));
        SpreadMod.DESTRUCTION_ANIMATOR.queueDestruction(level, ordered);
    }

    private static void sendActionBar(ServerPlayer player, String text) {
        player.m_5661_(
                Component.m_237113_(text).m_130940_(ChatFormatting.LIGHT_PURPLE),
                true);
    }

    /**
     * Emits two particle bursts centred on the block, the first raised slightly to a height of
     * 0.6.
     */
    public static void spawnSculkParticles(ServerLevel level, BlockPos pos) {
        level.m_8767_(ParticleTypes.f_235898_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                6, 0.3, 0.3, 0.3, 0.01);
        level.m_8767_(ParticleTypes.f_235900_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                10, 0.25, 0.25, 0.25, 0.02);
    }
}
