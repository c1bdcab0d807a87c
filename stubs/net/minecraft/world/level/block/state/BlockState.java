// Stand-in for Minecraft's BlockState: one state per block type.
package net.minecraft.world.level.block.state;

import java.io.Serializable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public record BlockState(Block block) implements Serializable {

    public static final BlockState AIR = of("minecraft:air");

    public static BlockState of(String id) {
        return new BlockState(new Block(new ResourceLocation(id)));
    }

    public Block m_60734_() {
        return block;
    }

    /**
     * Only minecraft:air here; Minecraft also counts cave and void air.
     */
    public boolean m_60795_() {
        return equals(AIR);
    }
}
