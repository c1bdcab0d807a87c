/*
 * Registers six root commands with Brigadier and handles them, either reporting spread state or
 * changing a ForgeConfigSpec value. Setters call set and then save, so the new value is stored in
 * the config and seen by any later read in SpreadMath or SpreadEvents, since nothing here caches
 * it. The debug and reset handlers work through SpreadSavedData for each level, and every handler
 * returns 1 as the Brigadier success count.
 */
package com.ralmelor.spreadmod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SpreadCommands {

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Every root shares the same requires predicate, so a source that fails m_6761_(2) can run
        // none of these commands.
        dispatcher.register(
                Commands.m_82127_("spreadmod")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("debug")
                                .executes(this::runDebug))
        );

        // With no argument the command reports the speed, and with a value it sets it. The
        // argument range of 0.01 to 1000 matches the speedMultiplier config bounds, so set never
        // receives an out-of-range value.
        dispatcher.register(
                Commands.m_82127_("spreadspeed")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::getSpeed)
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.01, 1000.0))
                                .executes(this::setSpeed))
        );

        dispatcher.register(
                Commands.m_82127_("spreadstop")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::stopSpreading)
        );

        dispatcher.register(
                Commands.m_82127_("spreadstart")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::startSpreading)
        );

        dispatcher.register(
                Commands.m_82127_("spreadreset")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::resetAll)
        );

        // The argument range of 1 to 100 matches the bounds of spreadCap.
        dispatcher.register(
                Commands.m_82127_("spreadcap")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::getCap)
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1, 100))
                                .executes(this::setCap))
        );
    }

    private int runDebug(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        // All figures come from the single level returned by the source, not from every dimension.
        ServerLevel level = source.m_81372_();
        SpreadSavedData data = SpreadSavedData.get(level);

        int placements = data.getPlacementCount();
        int clusterCount = data.allClusterIds().size();
        // All three values derive from the placement count. With the default config and 10
        // placements, speed is 1.0 + 10 × 0.5 = 6.0, interval is round(2.0 / 6.0) = 0, raised to
        // the 1-tick minimum, and attempts are max(6, round(6 × 6.0)) = 36.
        int interval = SpreadMath.computeInterval(placements);
        int attempts = SpreadMath.computeAttempts(placements);
        double speed = SpreadMath.computeEffectiveSpeed(placements);

        int totalBlocks = 0;
        for (UUID id : data.allClusterIds()) {
            totalBlocks += data.getClusterSize(id);
        }
        // The message lambda needs an effectively final copy of the running sum.
        final int finalTotalBlocks = totalBlocks;

        // The sources figure can exceed the cap, because lowering the cap removes no existing
        // clusters.
        source.m_288197_(() -> Component.m_237113_(
                "[SpreadMod] dim=" + level.m_46472_().m_135782_()
                        + " placements=" + placements
                        + " sources=" + clusterCount + "/" + SpreadConfig.SPREAD_CAP.get()
                        + " trackedBlocks=" + finalTotalBlocks
                        + " interval=" + interval + "t"
                        + " attemptsPerPass=" + attempts
                        + " speed=" + String.format("%.2f", speed)
                        + " enabled=" + SpreadConfig.SPREADING_ENABLED.get())
                .m_130940_(ChatFormatting.AQUA), false);

        return 1;
    }

    private int getSpeed(CommandContext<CommandSourceStack> ctx) {
        // Reports only the manual base. The effective speed, after placements and the cap, appears
        // in the debug output.
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[SpreadMod] Current manual base speed: " + SpreadConfig.SPEED_MULTIPLIER.get()
                        + " (survival cap is " + SpreadConfig.SURVIVAL_SPEED_CAP.get() + ")")
                .m_130940_(ChatFormatting.AQUA), false);
        return 1;
    }

    private int setSpeed(CommandContext<CommandSourceStack> ctx) {
        double value = DoubleArgumentType.getDouble(ctx, "value");
        // Nothing here compares the value with survivalSpeedCap. A value above that cap lifts the
        // ceiling in SpreadMath to 1000.
        SpreadConfig.SPEED_MULTIPLIER.set(value);
        SpreadConfig.SPEED_MULTIPLIER.save();
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[SpreadMod] Speed set to " + value)
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }

    private int stopSpreading(CommandContext<CommandSourceStack> ctx) {
        // Only the config flag changes here. Clusters and tracked blocks are kept, and spreadstart
        // sets the flag back.
        SpreadConfig.SPREADING_ENABLED.set(false);
        SpreadConfig.SPREADING_ENABLED.save();
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[SpreadMod] All source blocks have stopped generating.")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }

    private int startSpreading(CommandContext<CommandSourceStack> ctx) {
        SpreadConfig.SPREADING_ENABLED.set(true);
        SpreadConfig.SPREADING_ENABLED.save();
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[SpreadMod] Source blocks are generating again.")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }

    private int resetAll(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        int totalCleared = 0;
        // Unlike the debug command, this walks every level the server returns and sums the count
        // that each clearAll reports.
        for (ServerLevel level : server.m_129785_()) {
            SpreadSavedData data = SpreadSavedData.get(level);
            totalCleared += data.clearAll(level);
        }
        final int cleared = totalCleared;
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[SpreadMod] Reset complete -- removed " + cleared + " tracked blocks across all dimensions.")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }

    private int getCap(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[SpreadMod] Current source cap: " + SpreadConfig.SPREAD_CAP.get() + " per dimension")
                .m_130940_(ChatFormatting.AQUA), false);
        return 1;
    }

    private int setCap(CommandContext<CommandSourceStack> ctx) {
        int value = IntegerArgumentType.getInteger(ctx, "value");
        // Lowering the cap removes no clusters. SpreadEvents only refuses new ones while a level's
        // count is at or above it.
        SpreadConfig.SPREAD_CAP.set(value);
        SpreadConfig.SPREAD_CAP.save();
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[SpreadMod] Source cap set to " + value)
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }
}
