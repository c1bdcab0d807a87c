// Stand-in for Forge's ForgeRegistries: the block registry, where each block carries its id.
package net.minecraftforge.registries;

import net.minecraft.world.level.block.Block;

public class ForgeRegistries {

    public static final IForgeRegistry<Block> BLOCKS = Block::id;
}
