/*
 * Routes Font's two text-draw methods and its word-wrap method through TextInterceptor. Each draw
 * first asks for an override. With none, the draw runs untouched. Otherwise this injection cancels
 * it and, for non-empty text, calls the same Font method again with the override inside
 * RenderBypass, so the nested call is not intercepted a second time.
 */
package com.garretec.mixin;

import com.garretec.client.render.RenderBypass;
import com.garretec.client.render.TextInterceptor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Joins Font's text draws and word wrap to {@link TextInterceptor}: a draw with an override draws
 * the override instead (nothing for empty text), scaled around its anchor when the scale is not 1.
 */
@Mixin(value = Font.class, remap = false)
public abstract class FontMixin {

    /**
     * Cancellable at HEAD: setting a return value on cir skips the whole body of the targeted
     * method.
     */
    @Inject(method = "m_271703_", at = @At("HEAD"), cancellable = true, remap = false)
    private void garretec$drawString(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, int packedLight,
            CallbackInfoReturnable<Integer> cir) {
        TextInterceptor.StringOverride override = TextInterceptor.interceptString((Font) (Object) this, text, x, y, pose);
        // A null override leaves the draw to run exactly as called.
        if (override == null) return;
        if (override.text().isEmpty()) {
            // Empty override text means nothing is drawn; x, cut to an int, becomes the method's
            // result.
            cir.setReturnValue((int) x);
            return;
        }
        // A scale of exactly 1 keeps the caller's matrix. Any other scale, such as 0.65, gets a
        // matrix that shrinks the draw around (x, y), so the text keeps its anchor.
        Matrix4f drawPose = override.scale() == 1.0f ? pose : TextInterceptor.scaledMatrix(pose, override.scale(), x, y);
        // The replacement itself is drawn as it is.
        RenderBypass.push();
        try {
            // This re-enters this injection on the same Font, where the open bypass lets the
            // override draw normally.
            cir.setReturnValue(((Font) (Object) this).m_271703_(override.text(), x, y, color, shadow, drawPose,
                    buffers, mode, backgroundColor, packedLight));
        } finally {
            // Popped in finally so a draw that throws cannot leave the bypass open and exempt
            // every later draw from interception.
            RenderBypass.pop();
        }
    }

    @Inject(method = "m_272191_", at = @At("HEAD"), cancellable = true, remap = false)
    private void garretec$drawSequence(FormattedCharSequence sequence, float x, float y, int color, boolean shadow,
            Matrix4f pose, MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, int packedLight,
            CallbackInfoReturnable<Integer> cir) {
        TextInterceptor.SequenceOverride override =
                TextInterceptor.interceptSequence((Font) (Object) this, sequence, x, y, pose);
        if (override == null) return;
        // Compared by identity: only the f_13691_ instance itself counts as nothing to draw.
        if (override.sequence() == FormattedCharSequence.f_13691_) {
            cir.setReturnValue((int) x);
            return;
        }
        Matrix4f drawPose = override.scale() == 1.0f ? pose : TextInterceptor.scaledMatrix(pose, override.scale(), x, y);
        RenderBypass.push();
        try {
            cir.setReturnValue(((Font) (Object) this).m_272191_(override.sequence(), x, y, color, shadow, drawPose,
                    buffers, mode, backgroundColor, packedLight));
        } finally {
            RenderBypass.pop();
        }
    }

    /** Text is translated before it is wrapped, so the translation wraps at the same width. */
    @ModifyVariable(method = "m_92923_", at = @At("HEAD"), argsOnly = true, remap = false)
    private FormattedText garretec$wrap(FormattedText text) {
        // Whatever interceptWordWrap returns replaces the method's text argument before any
        // wrapping runs.
        return TextInterceptor.interceptWordWrap(text);
    }
}
