// Stand-in for the game's dedicated server: loads a mod as Forge would, holds two levels and one
// player, and plays lines typed on standard input (see the README for the console's lines).
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {

    public final PrintStream out;
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final ServerPlayer player;

    /** Starts in dir, where config/ and world/ live. */
    public MinecraftServer(Path dir, PrintStream out, String modClassName) throws Exception {
        this.out = out;
        ModLoadingContext.get().constructMod(Class.forName(modClassName));
        ModLoadingContext.get().loadConfigs(dir.resolve("config"));
        // Only the overworld and the nether exist here; the real server also loads the end.
        for (String name : new String[] {"overworld", "the_nether"}) {
            ResourceKey<Level> key = new ResourceKey<>(new ResourceLocation("minecraft", name));
            levels.put(name, new ServerLevel(key, dir.resolve("world").resolve(name)));
        }
        player = new ServerPlayer(this, levels.get("overworld"));
        ServerLifecycleHooks.handleServerAboutToStart(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel level(String name) {
        return levels.get(name);
    }

    /** Plays one console line; a bad line gets a one-line error. */
    public void handle(String line) {
        String[] w = line.trim().split("\\s+");
        ServerLevel level = player.level;
        try {
            if (w[0].startsWith("/")) {
                dispatcher.execute(line.trim().substring(1), new CommandSourceStack(player));
                return;
            }
            switch (w[0]) {
                case "fill" -> {
                    BlockState state = BlockState.of(w[7]);
                    BlockPos a = pos(w, 1), b = pos(w, 4);
                    for (int x = Math.min(a.x(), b.x()); x <= Math.max(a.x(), b.x()); x++)
                        for (int y = Math.min(a.y(), b.y()); y <= Math.max(a.y(), b.y()); y++)
                            for (int z = Math.min(a.z(), b.z()); z <= Math.max(a.z(), b.z()); z++)
                                level.m_7731_(new BlockPos(x, y, z), state, 3);
                }
                case "place" -> {
                    BlockState state = BlockState.of(w[4]);
                    level.m_7731_(pos(w, 1), state, 3);
                    MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos(w, 1), state, player));
                }
                case "break" -> {
                    if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos(w, 1), player))) {
                        level.m_46961_(pos(w, 1), true);
                    }
                }
                case "sneak" -> player.sneaking = w[1].equals("on");
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "dim" -> {
                    if (levels.containsKey(w[1])) player.level = levels.get(w[1]);
                    else out.println("Unknown level: " + w[1]);
                }
                case "op" -> player.permissionLevel = Integer.parseInt(w[1]);
                case "look" -> out.println(level.m_46472_().m_135782_() + " blocks=" + level.blockCounts()
                        + " drops=" + level.drops + " particles=" + level.particles);
                default -> out.println("Unknown line: " + line);
            }
        } catch (CommandSyntaxException e) {
            out.println("Command error: " + e.getMessage());
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            out.println("Bad line: " + line);
        }
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            // Between the two events only the game time advances; the levels are not ticked and no
            // level tick events are posted, unlike the real server.
            levels.values().forEach(level -> level.gameTime++);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
    }

    /** Writes each level's blocks and dirty saved data under world/. */
    public void save() throws IOException {
        for (ServerLevel level : levels.values()) level.save();
    }

    /** Takes the mod class name; plays standard input until stop or its end, then saves. */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(""), System.out, args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) server.handle(line);
        }
        server.save();
    }
}
