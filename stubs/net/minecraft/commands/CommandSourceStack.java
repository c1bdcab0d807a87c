// Stand-in for Minecraft's CommandSourceStack: the player who typed a command.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {

    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public boolean m_6761_(int level) {
        return player.permissionLevel >= level;
    }

    public ServerLevel m_81372_() {
        return player.level;
    }

    public MinecraftServer m_81377_() {
        return player.server;
    }

    /** Sends the feedback to the caller and, when asked, to the other operators. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        Component feedback = message.get();
        player.m_5661_(feedback, false);
        if (broadcastToOps) player.server.out.println("[to other operators] " + feedback.getString());
    }
}
