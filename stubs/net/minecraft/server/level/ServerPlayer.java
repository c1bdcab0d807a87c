// Stand-in for Minecraft's ServerPlayer: the one player of the stand-in server, whose messages are printed.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public final MinecraftServer server;
    public ServerLevel level;
    public int permissionLevel = 4;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        this.server = server;
        this.level = level;
    }

    public void m_5661_(Component message, boolean actionBar) {
        server.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
