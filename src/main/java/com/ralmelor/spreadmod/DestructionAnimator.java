package com.ralmelor.spreadmod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Slowly destroys a whole cluster's worth of blocks over a configurable number of ticks,
 * instead of wiping them all in a single tick.
 */
public class DestructionAnimator {

    /**
     * One job per queued destruction; index is the next position to break and only moves forward.
     */
    private static class Job {
        ServerLevel level;
        List<BlockPos> queue;
        int index = 0;
        int perTick;
    }

    private final List<Job> jobs = new ArrayList<>();

    /**
     * Queues a destruction job. Positions are broken in the order given, so callers
     * pass them farthest-from-the-source first to peel the blocks away from the edges
     * inward toward the source.
     */
    public void queueDestruction(ServerLevel level, List<BlockPos> orderedPositions) {
        if (orderedPositions.isEmpty()) {
            return;
        }
        Job job = new Job();
        job.level = level;
        job.queue = orderedPositions;
        // Math.max guards the division below even if the config read yields less than 1.
        int targetTicks = Math.max(1, SpreadConfig.DESTRUCTION_ANIMATION_TICKS.get());
        // Rounds up so the job finishes within about targetTicks. Example: 100 positions over 40
        // ticks gives ceil(2.5) = 3 per tick, so it ends after 34 ticks.
        job.perTick = Math.max(1, (int) Math.ceil((double) orderedPositions.size() / targetTicks));
        jobs.add(job);
    }

    /**
     * Jobs advance side by side, each up to perTick positions per call.
     */
    public void tick() {
        if (jobs.isEmpty()) {
            return;
        }
        Iterator<Job> it = jobs.iterator();
        while (it.hasNext()) {
            Job job = it.next();
            for (int broken = 0; broken < job.perTick && job.index < job.queue.size(); broken++) {
                // The index moves past every position, including ones the check below skips, so
                // skipped positions still use up the per-tick budget.
                BlockPos pos = job.queue.get(job.index++);
                if (!job.level.m_8055_(pos).m_60795_()) {
                    job.level.m_46961_(pos, true);
                }
            }
            // A finished job is dropped through the iterator, so removal is safe during the loop.
            if (job.index >= job.queue.size()) {
                it.remove();
            }
        }
    }
}
