/*
 * Applies a colour lookup table as a second texture. onCreate creates the GL texture, uploads the
 * decoded resource image into it, and keeps its handle in lookup. onDraw binds that texture on
 * each draw and points the shader's sLookup sampler at it. The shader picks the two blue slices
 * around the colour's blue value, samples red-green in both, and blends them by the fractional
 * part.
 */
package com.prirovik.videomaker.record.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.prirovik.filter.CameraSettings;

/**
 * Maps each colour through a lookup table image (a raw resource): 64 blue slices of 64x64
 * red-green squares, 8 by 8 in a 512x512 image.
 */
public class LutFilter extends CameraSettings {
    private final int rawRes;
    private final int nameRes;
    /**
     * The GL texture name; it stays 0 until onCreate runs, so onDraw depends on onCreate having
     * run first.
     */
    private int lookup;

    public LutFilter(int rawRes, int nameRes) {
        this.rawRes = rawRes;
        this.nameRes = nameRes;
    }

    @Override
    public int getName() {
        return nameRes;
    }

    @Override
    protected String getFragmentBody() {
        // Tiles are 0.125 of the image wide. Example: blue 0.5 gives 31.5, so slices 31 at tile
        // (7,3) and 32 at tile (0,4), mixed half and half; rg 1.0 lands on 63.5/512, the centre of
        // a tile's last texel.
        return "    float blue = color.b * 63.0;\n"
                + "    vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
                + "    vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
                + "    vec2 rg = 0.5 / 512.0 + (63.0 / 512.0) * color.rg;\n"
                + "    vec4 c1 = texture2D(sLookup, q1 * 0.125 + rg);\n"
                + "    vec4 c2 = texture2D(sLookup, q2 * 0.125 + rg);\n"
                + "    gl_FragColor = vec4(mix(c1, c2, fract(blue)).rgb, color.a);\n";
    }

    @Override
    protected void onCreate(Context context, int program) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        lookup = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookup);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), rawRes);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // texImage2D has already copied the pixels into GL, so the bitmap's memory can be freed
        // here.
        bitmap.recycle();
    }

    @Override
    protected void onDraw(int program) {
        // The table goes on texture unit 1, and the sampler uniform is set to that unit's index,
        // 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookup);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sLookup"), 1);
    }
}
