// Stand-in for Forge's ModLoadingContext: constructs mod classes and loads the configs they register.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {

    private static final ModLoadingContext CONTEXT = new ModLoadingContext();

    private final Set<String> constructed = new HashSet<>();
    /** File name, such as spreadmod-common.toml, to its spec. */
    private final Map<String, ForgeConfigSpec> configs = new LinkedHashMap<>();
    private String activeModId;

    public static ModLoadingContext get() {
        return CONTEXT;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.put(activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml", spec);
    }

    /** Constructs the mod with this context active for it, once per JVM as the static event bus keeps it. */
    public void constructMod(Class<?> modClass) throws ReflectiveOperationException {
        activeModId = modClass.getAnnotation(Mod.class).value();
        if (constructed.add(activeModId)) modClass.getConstructor().newInstance();
    }

    public void loadConfigs(Path configDir) {
        configs.forEach((fileName, spec) -> spec.load(configDir.resolve(fileName)));
    }
}
