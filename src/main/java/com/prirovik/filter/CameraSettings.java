package com.prirovik.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A camera filter: a fragment shader body that turns the camera colour "color" into gl_FragColor,
 * and the extra textures it binds. Runs on the GL thread; its GL objects are built again after
 * contextCreated().
 */
public abstract class CameraSettings {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT_HEADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform sampler2D sLookup;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(sTexture, vTextureCoord);\n";
    // x, y, s, t of a full-screen triangle strip
    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(new float[] {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});
    private static int generation;

    private int builtFor = -1;
    private int program;

    /**
     * The GL context was (re)created: every filter builds its program and textures again.
     */
    public static void contextCreated() {
        generation++;
    }

    /**
     * The filter's name, a string resource.
     */
    public abstract int getName();

    protected abstract String getFragmentBody();

    /**
     * Builds the filter's own textures, with the program in use.
     */
    protected void onCreate(Context context, int program) {
    }

    /**
     * Binds the filter's own textures before a draw.
     */
    protected void onDraw(int program) {
    }

    /**
     * Draws the camera's external texture through this filter into the current viewport.
     */
    public void draw(Context context, int texture, float[] texMatrix) {
        if (builtFor != generation) {
            builtFor = generation;
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_HEADER + getFragmentBody() + "}\n"));
            GLES20.glLinkProgram(program);
            GLES20.glUseProgram(program);
            onCreate(context, program);
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        onDraw(program);
        attribute("aPosition", 0);
        attribute("aTextureCoord", 2);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void attribute(String name, int offset) {
        int location = GLES20.glGetAttribLocation(program, name);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 16, QUAD.position(offset));
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
