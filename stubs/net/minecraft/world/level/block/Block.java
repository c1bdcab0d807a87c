// Stand-in for Minecraft's Block: a block type known by its registry id.
package net.minecraft.world.level.block;

import java.io.Serializable;

import net.minecraft.resources.ResourceLocation;

public record Block(ResourceLocation id) implements Serializable {
}
