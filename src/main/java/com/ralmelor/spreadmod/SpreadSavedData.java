/*
 * Tracks groups of block positions for one level in three maps that must stay in step: cluster id
 * to its set of packed member positions, each packed position back to its cluster id, and cluster
 * id to a root position. createCluster fills all three maps with one position, and addToCluster
 * extends a cluster that already exists. removeSingle and removeCluster clear the same entries
 * again. load and m_7176_ turn the clusters and the placement counter into a tag with a Clusters
 * list and a PlacementCount int, and read them back.
 */
package com.ralmelor.spreadmod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Holds every cluster for a level: the member positions of each cluster, a
 * reverse index from position to cluster, and each cluster's root block.
 */
public class SpreadSavedData extends SavedData {

    /**
     * Key under which get looks this data up in the level's storage, and under which it is saved.
     */
    private static final String DATA_NAME = "spreadmod_clusters";

    /** clusterId -> set of member block positions (packed longs). */
    private final Map<UUID, Set<Long>> clusters = new HashMap<>();
    /** reverse index: position -> clusterId, for O(1) "is this block ours?" checks. */
    private final Map<Long, UUID> posToCluster = new HashMap<>();
    /** The first position of each cluster — its "source" block for particle effects. */
    private final Map<UUID, Long> rootPositions = new HashMap<>();

    /** How many non-blacklisted blocks players have placed — drives the growth scaling. */
    private int placementCount = 0;

    public int getPlacementCount() {
        return placementCount;
    }

    public void incrementPlacementCount() {
        placementCount++;
        m_77762_();
    }

    /**
     * Passes load as the reader and the no-argument constructor as the factory, both keyed by
     * DATA_NAME.
     */
    public static SpreadSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                SpreadSavedData::load, SpreadSavedData::new, DATA_NAME);
    }

    /**
     * A fresh random id is used, and the given position becomes both the only member and the root.
     */
    public UUID createCluster(BlockPos pos) {
        UUID id = UUID.randomUUID();
        Set<Long> set = new HashSet<>();
        long p = pos.m_121878_();
        set.add(p);
        clusters.put(id, set);
        posToCluster.put(p, id);
        rootPositions.put(id, p);
        m_77762_();
        return id;
    }

    /**
     * Returns null when the position belongs to no cluster.
     */
    public UUID getClusterFor(BlockPos pos) {
        return posToCluster.get(pos.m_121878_());
    }

    /**
     * Builds a new set by unpacking each stored long, so the result is not backed by the stored
     * set; an unknown id yields an empty set.
     */
    public Set<BlockPos> getClusterPositions(UUID id) {
        Set<Long> set = clusters.get(id);
        if (set == null) return Collections.emptySet();
        Set<BlockPos> out = new HashSet<>();
        for (long p : set) out.add(BlockPos.m_122022_(p));
        return out;
    }

    public int getClusterSize(UUID id) {
        Set<Long> set = clusters.get(id);
        return set == null ? 0 : set.size();
    }

    public BlockPos getRootPos(UUID id) {
        Long p = rootPositions.get(id);
        return p == null ? null : BlockPos.m_122022_(p);
    }

    public boolean isSource(BlockPos pos) {
        UUID id = getClusterFor(pos);
        if (id == null) return false;
        Long root = rootPositions.get(id);
        // root is unboxed here, so this compares packed values rather than Long object identity.
        return root != null && root == pos.m_121878_();
    }

    /**
     * An unknown id is ignored, so the position is not added to the reverse index either.
     */
    public void addToCluster(UUID id, BlockPos pos) {
        Set<Long> set = clusters.get(id);
        if (set == null) return;
        long p = pos.m_121878_();
        set.add(p);
        posToCluster.put(p, id);
        m_77762_();
    }

    /**
     * Removes a single position from its cluster; removing the source block
     * removes the whole cluster.
     */
    public void removeSingle(BlockPos pos) {
        long p = pos.m_121878_();
        UUID id = posToCluster.get(p);
        if (id == null) return;

        // For example, with root A and members {A, B}, removing B leaves {A}, while removing A
        // deletes the whole cluster and B's index entry.
        Long root = rootPositions.get(id);
        if (root != null && root == p) {
            // The source block went away, so the whole cluster goes with it.
            removeCluster(id);
            return;
        }

        posToCluster.remove(p);
        Set<Long> set = clusters.get(id);
        if (set != null) {
            set.remove(p);
            // Once the last member is gone, the cluster's id and root entries are dropped as well.
            if (set.isEmpty()) {
                clusters.remove(id);
                rootPositions.remove(id);
            }
        }
        m_77762_();
    }

    public void removeCluster(UUID id) {
        // Unknown ids change nothing; otherwise every member's reverse-index entry and the root
        // entry are cleared with it.
        Set<Long> set = clusters.remove(id);
        if (set != null) {
            for (long p : set) posToCluster.remove(p);
            rootPositions.remove(id);
            m_77762_();
        }
    }

    public Collection<UUID> allClusterIds() {
        // Returns a copy, so callers can remove clusters while they iterate over it.
        return new ArrayList<>(clusters.keySet());
    }

    /** Wipe every recorded cluster and destroy their loaded, non-air blocks without drops. */
    public int clearAll(ServerLevel level) {
        int removed = 0;
        for (Set<Long> set : clusters.values()) {
            for (long p : set) {
                BlockPos pos = BlockPos.m_122022_(p);
                if (level.m_46749_(pos) && !level.m_8055_(pos).m_60795_()) {
                    level.m_7471_(pos, false);
                    removed++;
                }
            }
        }
        // The records for positions that were skipped above are dropped too, so those blocks stay
        // in the world untracked.
        clusters.clear();
        posToCluster.clear();
        rootPositions.clear();
        // The growth counter restarts from zero along with the clusters.
        placementCount = 0;
        m_77762_();
        return removed;
    }

    // --- persistence ---

    public static SpreadSavedData load(CompoundTag tag) {
        SpreadSavedData data = new SpreadSavedData();
        // 10 and 4 are the NBT type ids for compound and long tags.
        ListTag clusterList = tag.m_128437_("Clusters", 10);
        for (int i = 0; i < clusterList.size(); i++) {
            CompoundTag c = clusterList.m_128728_(i);
            UUID id = c.m_128342_("Id");
            ListTag posList = c.m_128437_("Positions", 4);
            Set<Long> set = new HashSet<>();
            for (int j = 0; j < posList.size(); j++) {
                // The cast relies on the list having been read with the long element type.
                long p = ((LongTag) posList.get(j)).m_7046_();
                set.add(p);
                data.posToCluster.put(p, id);
            }
            data.clusters.put(id, set);
            // When there is no Root key, any member is taken as the root, and an empty cluster
            // gets no root.
            if (c.m_128441_("Root")) {
                data.rootPositions.put(id, c.m_128454_("Root"));
            } else if (!set.isEmpty()) {
                // No root recorded; treat any member block as source.
                data.rootPositions.put(id, set.iterator().next());
            }
        }
        data.placementCount = tag.m_128451_("PlacementCount");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag clusterList = new ListTag();
        for (Map.Entry<UUID, Set<Long>> e : clusters.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128362_("Id", e.getKey());
            ListTag posList = new ListTag();
            for (long p : e.getValue()) posList.add(LongTag.m_128882_(p));
            c.m_128365_("Positions", posList);
            Long root = rootPositions.get(e.getKey());
            if (root != null) c.m_128356_("Root", root);
            clusterList.add(c);
        }
        tag.m_128365_("Clusters", clusterList);
        tag.m_128405_("PlacementCount", placementCount);
        return tag;
    }
}
