// Stand-in for Minecraft's ListTag: a list of tags in saved data.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {

    public CompoundTag m_128728_(int index) {
        return get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }
}
