package com.valnevio.solitaire_freecell;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.nio.IntBuffer;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/**
 * The headless libGDX backend the game tests run on: no render loop (the test drives the frames),
 * a Mockito GL20 whose shaders compile, internal files read from src/main/assets.
 */
public final class HeadlessGame {

    private HeadlessGame() {
    }

    public static HeadlessApplication start(String prefsDir) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Tests advance frames with their own render calls rather than relying on the backend.
        config.updatesPerSecond = -1;
        config.preferencesDirectory = prefsDir;
        // An empty listener: the tests create SolitaireFreeCell themselves and call create and
        // render directly.
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        GL20 gl = mock(GL20.class);
        // Writes 1 (GL_TRUE) into slot 0 of the status buffer for every shader query, so compile
        // checks pass.
        doAnswer(inv -> { ((IntBuffer) inv.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(inv -> { ((IntBuffer) inv.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        // Non-zero handles, because 0 is GL's failure value for shader and program creation.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        Gdx.gl = Gdx.gl20 = gl;
        Files files = mock(Files.class, delegatesTo(Gdx.files));
        // Internal paths resolve against src/main/assets, relative to the working directory; every
        // other file call goes to the real headless files.
        doAnswer(inv -> new HeadlessFileHandle(new File("src/main/assets", (String) inv.getArgument(0)), Files.FileType.Internal))
                .when(files).internal(anyString());
        Gdx.files = files;
        return app;
    }
}
