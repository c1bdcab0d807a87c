// Stand-in for Minecraft's LongTag: a long in saved data.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {

    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }

    public long m_7046_() {
        return value;
    }
}
