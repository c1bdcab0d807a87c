// Stand-in for Minecraft's ParticleTypes: the particles the mod sends, each with a readable name.
package net.minecraft.core.particles;

public enum ParticleTypes {
    f_235898_("sculk_burst"),
    f_235900_("sculk_pop"),
    f_123744_("flame"),
    f_175834_("small_burst");

    public final String id;

    ParticleTypes(String id) {
        this.id = id;
    }
}
