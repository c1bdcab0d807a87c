// Stand-in for Minecraft's CompoundTag: named values in saved data.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.UUID;

public class CompoundTag implements Tag {

    private final HashMap<String, Object> values = new HashMap<>();

    public void m_128365_(String key, Tag tag) {
        values.put(key, tag);
    }

    /** The list under key, or an empty one; the element type is not checked. */
    public ListTag m_128437_(String key, int elementType) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    public void m_128362_(String key, UUID id) {
        values.put(key, id);
    }

    public UUID m_128342_(String key) {
        return (UUID) values.get(key);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }
}
