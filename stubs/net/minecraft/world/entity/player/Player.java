// Stand-in for Minecraft's Player: an entity that may be sneaking.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {

    public boolean sneaking;

    public boolean m_6144_() {
        return sneaking;
    }
}
