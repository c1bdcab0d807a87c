package com.ralmelor.spreadmod;

/**
 * All speed math lives here so it is easy to tune.
 *
 * SPEED MODEL SUMMARY:
 *
 * effectiveSpeed = clamp(0.01, 1000, min(cap, base + (placements * growthPerPlacement)))
 *
 *   base  = speedMultiplier (set live with /spreadspeed).
 *   cap   = survivalSpeedCap (default 100), unless the base is set
 *           above it — in that case the ceiling raises to 1000.
 *
 * So while the base stays at or below the survival cap, placing blocks can
 * never push the speed past that cap. To go beyond it, the base must be set
 * above the survival cap, e.g. with /spreadspeed <value>.
 */
public class SpreadMath {

    /**
     * Example: base 1, cap 100, growth 0.5. 300 placements give 151, which is held at 100. A base
     * of 200 lifts the ceiling to 1000.
     */
    public static double computeEffectiveSpeed(int placements) {
        double manualBase = SpreadConfig.SPEED_MULTIPLIER.get();
        double survivalCap = SpreadConfig.SURVIVAL_SPEED_CAP.get();

        double naturalGrowth = placements * SpreadConfig.NATURAL_GROWTH_PER_PLACEMENT.get();
        double raw = manualBase + naturalGrowth;

        // Base at or below survivalCap? Hard cap at survivalCap. Base set
        // above that? Raise the ceiling to the global max instead.
        double cap = (manualBase > survivalCap) ? 1000.0 : survivalCap;
        return Math.min(1000.0, Math.max(0.01, Math.min(cap, raw)));
    }

    public static int computeInterval(int placements) {
        double speed = computeEffectiveSpeed(placements);
        double base = SpreadConfig.BASE_SPREAD_INTERVAL_TICKS.get();
        int min = SpreadConfig.MIN_SPREAD_INTERVAL_TICKS.get();
        // Math.round rounds half up. Base 2.0 at speed 1 gives 2 ticks, and at speed 4 gives
        // round(0.5) = 1.
        int computed = (int) Math.round(base / speed);
        return Math.max(min, computed);
    }

    public static int computeAttempts(int placements) {
        double speed = computeEffectiveSpeed(placements);
        int base = SpreadConfig.BASE_ATTEMPTS_PER_TICK.get();
        // Attempts never drop below base, so speeds under 1 cannot reduce them. Example: base 6
        // at speed 2.5 gives 15.
        return Math.max(base, (int) Math.round(base * speed));
    }
}
