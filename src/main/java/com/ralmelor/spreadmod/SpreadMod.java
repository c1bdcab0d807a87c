/*
 * Serves as the mod entry point. Its constructor registers SpreadConfig.SPEC as a common config
 * and puts one instance each of the event, ticker and command handlers on the Forge event bus.
 */
package com.ralmelor.spreadmod;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(SpreadMod.MOD_ID)
public class SpreadMod {

    public static final String MOD_ID = "spreadmod";
    /**
     * This is the single shared animator that SpreadEvents queues destruction jobs into.
     */
    public static final DestructionAnimator DESTRUCTION_ANIMATOR = new DestructionAnimator();

    public SpreadMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpreadConfig.SPEC);
        MinecraftForge.EVENT_BUS.register(new SpreadEvents());
        MinecraftForge.EVENT_BUS.register(new SpreadTicker());
        MinecraftForge.EVENT_BUS.register(new SpreadCommands());
    }
}
