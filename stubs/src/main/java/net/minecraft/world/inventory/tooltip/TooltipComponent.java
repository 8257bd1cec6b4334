// Stand-in for Minecraft's TooltipComponent: a non-text tooltip element.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
