// Stand-in for Minecraft's Level: the type that names dimensions; ServerLevel holds the blocks.
package net.minecraft.world.level;

public abstract class Level {
}
