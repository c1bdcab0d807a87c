/*
 * Declares every tunable of the mod as a ForgeConfigSpec value and builds them once, in a static
 * initializer, into SPEC, which SpreadMod registers as a common config. push and pop group the
 * keys into four sections: spreading, speed, effects and limits. Each define sets a default, and
 * defineInRange also sets bounds. build runs last, so the spec includes every value defined before
 * it.
 */
package com.ralmelor.spreadmod;

import net.minecraftforge.common.ForgeConfigSpec;

public class SpreadConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue BASE_SPREAD_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue MIN_SPREAD_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue BASE_ATTEMPTS_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue SPREAD_CHANCE;

    public static final ForgeConfigSpec.DoubleValue NATURAL_GROWTH_PER_PLACEMENT;
    public static final ForgeConfigSpec.DoubleValue SURVIVAL_SPEED_CAP;
    public static final ForgeConfigSpec.DoubleValue SPEED_MULTIPLIER;

    public static final ForgeConfigSpec.IntValue FIRE_PARTICLE_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue DESTRUCTION_ANIMATION_TICKS;

    public static final ForgeConfigSpec.BooleanValue SPREADING_ENABLED;
    public static final ForgeConfigSpec.IntValue SPREAD_CAP;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("spreading");
        // The floor is 0.0. SpreadMath divides this value by speed and rounds, so 0.0 yields 0 and
        // the interval falls back to minSpreadIntervalTicks.
        BASE_SPREAD_INTERVAL_TICKS = b.comment(
                "Starting ticks between growth passes at speed 1.0. Lower = faster. 20 ticks = 1 second.")
                .defineInRange("baseSpreadIntervalTicks", 2.0, 0.0, 200.0);
        // A minimum of 1 keeps every computed interval at least one tick long.
        MIN_SPREAD_INTERVAL_TICKS = b.comment(
                "The interval will never drop below this many ticks, no matter how fast spreading gets.")
                .defineInRange("minSpreadIntervalTicks", 1, 1, 200);
        BASE_ATTEMPTS_PER_TICK = b.comment(
                "How many clusters attempt to grow on each pass, at speed 1.0.")
                .defineInRange("baseAttemptsPerTick", 6, 1, 100000);
        SPREAD_CHANCE = b.comment(
                "Chance (0.0 - 1.0) that a growth attempt actually converts a neighboring block.")
                .defineInRange("spreadChance", 0.75, 0.0, 1.0);
        b.pop();

        b.push("speed");
        NATURAL_GROWTH_PER_PLACEMENT = b.comment(
                "How much the 'speed' stat rises for every block a player places, with no commands used.")
                .defineInRange("naturalGrowthPerPlacement", 0.5, 0.0, 100.0);
        // SpreadMath compares this value with speedMultiplier. With base 1.0 and cap 100, growth
        // stops at 100. A base of 150 makes the ceiling 1000.
        SURVIVAL_SPEED_CAP = b.comment(
                "The max speed reachable purely by placing blocks (no admin command). Default: 100.",
                "Once /spreadspeed sets a value above this, the ceiling raises to 1000 instead.")
                .defineInRange("survivalSpeedCap", 100.0, 1.0, 1000.0);
        SPEED_MULTIPLIER = b.comment(
                "The manually-set base speed. 1.0 is default/normal. Change this live with /spreadspeed <value>.",
                "Max is 1000 (flash-fast); reaching above the survival cap requires this to be set above it.")
                .defineInRange("speedMultiplier", 1.0, 0.01, 1000.0);
        b.pop();

        b.push("effects");
        FIRE_PARTICLE_INTERVAL_TICKS = b.comment(
                "How often (in ticks) the source block's fire ring particles refresh.")
                .defineInRange("fireParticleIntervalTicks", 4, 1, 200);
        // DestructionAnimator breaks ceil(size / ticks) blocks per tick. For example, 100 blocks
        // at 40 ticks breaks 3 per tick and finishes in 34 ticks.
        DESTRUCTION_ANIMATION_TICKS = b.comment(
                "Roughly how many ticks a full-cluster destruction animation should take, regardless of cluster size.")
                .defineInRange("destructionAnimationTicks", 40, 1, 2000);
        b.pop();

        b.push("limits");
        SPREADING_ENABLED = b.comment(
                "Whether source blocks are currently allowed to generate new blocks.",
                "Toggle live with /spreadstop and /spreadstart.")
                .define("spreadingEnabled", true);
        // SpreadEvents.onPlace compares this value with the cluster count of one level at a time.
        SPREAD_CAP = b.comment(
                "Max number of active source blocks allowed at once, per dimension. Default 25, max 100.",
                "Change live with /spreadcap <value>.")
                .defineInRange("spreadCap", 25, 1, 100);
        b.pop();

        SPEC = b.build();
    }
}
