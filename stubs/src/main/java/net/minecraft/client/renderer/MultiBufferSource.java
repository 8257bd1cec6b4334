// Stand-in for Minecraft's MultiBufferSource: nothing is buffered in the stand-in.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
