// Stand-in for Minecraft's ChatFormatting (the game is not served by any registry here): the
// formats the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GREEN("green", false),
    RED("red", false),
    GRAY("gray", false),
    ITALIC("italic", true);

    private final String name;
    private final boolean isFormat;

    ChatFormatting(String name, boolean isFormat) {
        this.name = name;
        this.isFormat = isFormat;
    }

    public boolean m_126661_() {
        return isFormat;
    }

    @Override
    public String toString() {
        return name;
    }
}
