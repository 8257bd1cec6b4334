// Stand-in for Forge's ModContainer: a mod's info and, once constructed, its @Mod instance.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;
    /** Name of the class annotated with @Mod, or null for the game and Forge themselves. */
    private final String modClass;
    private Object mod;

    public ModContainer(IModInfo info, String modClass) {
        this.info = info;
        this.modClass = modClass;
    }

    public IModInfo getModInfo() {
        return info;
    }

    public String getModClass() {
        return modClass;
    }

    public Object getMod() {
        return mod;
    }

    public void setMod(Object mod) {
        this.mod = mod;
    }
}
