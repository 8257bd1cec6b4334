// Stand-in for Forge's FMLPaths. The game directory is the system property "gameDir" (the
// launcher's --gameDir), else the working directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("gameDir", ".")).toAbsolutePath().normalize().resolve(relative);
    }
}
