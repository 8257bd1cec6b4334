/*
 * Hooks the end of GameRenderer's m_109093_ to TextAssembler.finishFrame, one call for each pass
 * through that method.
 */
package com.garretec.mixin;

import com.garretec.client.render.TextAssembler;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ends each frame's text collection once all of the frame's draws are done. */
@Mixin(value = GameRenderer.class, remap = false)
public abstract class GameRendererMixin {

    /**
     * RETURN injects before each return of the method, so the hook runs only after the whole body,
     * draws included, has finished; an exception leaving the method skips it.
     */
    @Inject(method = "m_109093_", at = @At("RETURN"), remap = false)
    private void garretec$finishFrame(float partialTick, long nanoTime, boolean renderLevel, CallbackInfo ci) {
        TextAssembler.finishFrame();
    }
}
