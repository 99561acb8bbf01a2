/*
 * Builds a square RGBA texture that masks the moon. Each texel's brightness comes from its
 * distance to moonPosition compared with cutoff, giving a dark region on one side of a circle and
 * a thin smooth edge. onCreate sizes and allocates the GL texture, start regenerates it and hands
 * it to maskRenderer whenever needsUpdate is set, and onDestroy frees it. MoonPhaseController
 * writes moonPosition, cutoff, showDarkSide and needsUpdate, and MoonPhaseUpdater sets whiteMask
 * and softness, so these fields are the shared state that generateMask reads.
 */
package user.sky.moon;

import android.opengl.GLES20;

import app.math.MathUtil;
import app.math.Vec2;
import app.render.gl.TextureTarget;
import app.render.material.ShaderMaterial;
import app.scene.component.ScriptBase;
import app.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import user.daynight.ScreenRatio;

public class MoonMaskTexture extends ScriptBase {

    private static final String MASK_TAG = MoonMaskTexture.class.getSimpleName().toUpperCase();

    /**
     * Lowest brightness the mask produces: maskValue returns it for the shadowed side and clamps
     * the edge ramp to it.
     */
    public float softness = .2f;

    public boolean whiteMask = false;

    /**
     * Stays -1 until onCreate allocates the texture; onDestroy deletes only an id that was really
     * created.
     */
    private int textureId = -1;

    /**
     * Set by MoonPhaseController.interpolateKeyframes; start regenerates the mask and clears it
     * again.
     */
    public boolean needsUpdate = true;

    /**
     * Texture width and height in texels, computed once in onCreate.
     */
    private int resolution;

    /**
     * Circle centre in texture coordinates, where 0 to 1 spans the texture on each axis.
     */
    public Vec2 moonPosition = new Vec2();

    /**
     * Circle radius, in the same units as moonPosition.
     */
    public float cutoff;

    /**
     * Chooses which side of the circle is shadowed: when true, texels at or beyond cutoff are
     * dark; when false, texels inside cutoff are dark.
     */
    public boolean showDarkSide;

    /**
     * Reused on every call, so generating a mask allocates no Vec2 per texel.
     */
    Vec2 scratchPosition = new Vec2();

    // Mask brightness at (x, y): softness on the shadowed side, 1 on the lit side, blended near the edge
    public float maskValue(float x, float y, Vec2 moonPos, float cutoff, boolean showDark) {
        float maskBrightness;
        scratchPosition.x = x;
        scratchPosition.y = y;
        float distanceFromCenter = Vec2.distance(scratchPosition, moonPos);
        if (showDark && distanceFromCenter >= cutoff || !showDark && distanceFromCenter < cutoff) {
            maskBrightness = softness; // Dark side
        }
        else {
            float maskThreshold = .03f;
            float antialiasThreshold = MathUtil.abs(distanceFromCenter - cutoff);
            if (antialiasThreshold < maskThreshold) {
                // Worked example with cutoff .4 and a distance of .41 on the lit side: |.41 - .4|
                // = .01 < .03, so 1 - (.03 - .01) × 33 = .34, which is then clamped to at least
                // softness. The ramp rises from .01 right at the circle to 1 once the distance is
                // .03 away.
                maskBrightness = MathUtil.clamp(1 - (maskThreshold - antialiasThreshold) * 33f, softness, 1f); // Edge of lit side
            }
            else {
                maskBrightness = 1f; // Lit side
            }
        }
        return maskBrightness;
    }

    /**
     * Allocates storage only, with null data, so that uploadMask can later replace the whole image
     * with glTexSubImage2D, which needs the same width and height. An unpack alignment of 1 lets
     * rows of any width upload without padding.
     */
    private int createTexture(int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        engine.getRenderState().bindTexture(TextureTarget.TEXTURE_2D, textureId);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Edge behavior
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return textures[0];
    }

    private int uploadMask(int textureId, int width, int height, Buffer pixels) {
        // Binds first because glTexSubImage2D writes into whichever texture is currently bound.
        engine.getRenderState().bindTexture(TextureTarget.TEXTURE_2D, textureId);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        return textureId;
    }

    /**
     * The custom shader to use when drawing the moon's mask (e.g. black 'shadow' over the illuminated side of the moon)
     */
    public ShaderMaterial maskRenderer;

    @Override public void start() {
        // Regenerates only when needsUpdate is set, and maskRenderer must be assigned by then. The
        // size passed is width × height × 4 bytes.
        if (needsUpdate) {
            needsUpdate = false;
            int maskId = generateMask();
            maskRenderer.setTextureHandle("tex_mask", maskId, resolution * resolution * 4);
        }
    }

    @Override public void onCreate() {
        new ScreenRatio().onCreate();
        float resolutionFactor = .5f;
        // resolution is the screen ratio times 512: a ratio of 1.5 gives 768. ScreenRatio.onCreate
        // runs before the static getRatio is read.
        resolution = (int) (ScreenRatio.getRatio() * 1024f * resolutionFactor);
        Log.debug(MASK_TAG, "Moon texture mask resolution: " + resolution);
        textureId = createTexture(resolution, resolution);
    }

    @Override public void onDestroy() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
        }
    }

    public int generateMask() {
        // Direct, native-order buffer holding 4 bytes per texel, written through an int view.
        ByteBuffer buf = ByteBuffer.allocateDirect(resolution * resolution * 4);
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
        IntBuffer bmp = buf.asIntBuffer();
        for (int y = 0; y < resolution; y++) {
            for (int x = 0; x < resolution; x++) {
                // Samples at x / resolution and y / resolution, so coordinates run from 0 up to
                // just below 1.
                float brightness = maskValue((float) x / (float) resolution, (float) y / (float) resolution, moonPosition, cutoff, showDarkSide);
                int pixel;
                // With whiteMask set, brightness goes into the low three bytes and 0xFF into the
                // top byte; otherwise brightness goes into the top byte and the other three bytes
                // are 0xFF. On a little-endian device the top byte lands in the alpha channel.
                // whiteMask then gives opaque grey, and otherwise the texel is white with
                // brightness as its alpha.
                if (whiteMask) {
                    pixel = 0xFF000000 | (int) (brightness * 255) << 16 | (int) (brightness * 255) << 8 | (int) (brightness * 255);
                }
                else {
                    pixel = (int) (brightness * 255) << 24 | 0xFF << 16 | 0xFF << 8 | 0xFF;
                }
                bmp.put(y * resolution + x, pixel);
            }
        }
        // Rewinds the view so the upload starts reading at the first texel.
        bmp.position(0);
        uploadMask(textureId, resolution, resolution, bmp);
        return textureId;
    }
}
