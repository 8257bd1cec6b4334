// Stand-in for Forge's IModInfo: called members only.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}
