/*
 * Tests the running wallpaper's drawing path and the rules under it, with the scene driven on
 * GlThread. The record method swaps RenderState's private backend for a proxy that notes the
 * program and texture of each useProgram and bindTexture call and logs every drawArrays with them.
 * The expectedDraws method rebuilds the same strings from the scene's property list, so the two
 * lists must match entry for entry and in order. A second test shadows GLES20 to show that
 * CachedGlState drops repeated state calls. A third parses shader asset pairs and compares their
 * declarations with the names and types the code binds.
 */
package app.render;

import app.asset.AssetManager;
import app.asset.AssetTask;
import app.audio.MediaPlayerSound;
import app.audio.SoundPoolSound;
import app.effect.base.EffectNode;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import app.engine2.World;
import app.gl.state.CachedGlState;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import app.render.gl.BlendFactor;
import app.render.gl.BufferTarget;
import app.render.gl.GlBackend;
import app.render.gl.GlHandle;
import app.render.gl.PrimitiveMode;
import app.render.gl.RenderContext;
import app.render.gl.RenderState;
import app.render.gl.TextureTarget;
import app.render.gl.TextureUnit;
import app.render.gl.TransformBuffer;
import app.render.gl.VertexLayout;
import app.render.shader.ShaderProgram;
import app.render.shader.param.ShaderParameter;
import app.render.texture.Texture;
import app.util.asset.AssetLoader;
import app.util.shader.ShaderParser;
import app.wallpaper.GlThread;
import user.assets.TimeOfDayAssets;
import user.daynight.DayPhaseResolver;
import user.daynight.TimeTracker;

import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The drawing path of the running wallpaper, and the rules it rests on: the GL state cache and the
 * declarations of the project's shader files.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {

	/**
	 * What one frame asked of GL through RenderState: each draw with its program and the texture
	 * bound last. A material binds its samplers in reverse declaration order, so that is tex_diff.
	 */
	static class Frame {
		/**
		 * Each entry reads "MODE first+count program P texture T", for example "TRIANGLES 0+6
		 * program 3 texture 7", built when drawArrays is called.
		 */
		final List<String> draws = new ArrayList<>();
		/**
		 * Holds every bindFramebuffer argument in call order, so a frame that renders offscreen
		 * and then to the screen records [fbo handle, 0].
		 */
		final List<Integer> framebuffers = new ArrayList<>();
		/**
		 * Holds the last values passed, whatever the texture unit, and they are copied into each
		 * draw string; a later bindTexture overwrites texture.
		 */
		int program, texture;
	}

	/** Puts a recorder in front of RenderState's CachedGlState (run on the game thread); every call still reaches it. */
	private static Frame record(World world) throws Exception {
		RenderState state = world.getRenderState();
		// This reaches the private field by name, so renaming backend breaks every test that
		// records.
		Field field = RenderState.class.getDeclaredField("backend");
		field.setAccessible(true);
		Object cached = field.get(state);
		Frame frame = new Frame();
		// The proxy implements only GlBackend and forwards every call. Calling record again wraps
		// the previous proxy, so earlier Frames keep recording as well.
		field.set(state, Proxy.newProxyInstance(GlBackend.class.getClassLoader(), new Class<?>[] {GlBackend.class}, (proxy, method, args) -> {
			switch (method.getName()) {
				case "useProgram": frame.program = (Integer) args[0]; break;
				// args[1] is the texture id; args[0] is the target, as in
				// CachedGlState.bindTexture(target, id).
				case "bindTexture": frame.texture = (Integer) args[1]; break;
				case "bindFramebuffer": frame.framebuffers.add((Integer) args[0]); break;
				// The primitive mode prints as its name, which matches the "TRIANGLES" prefix that
				// expectedDraws writes.
				case "drawArrays": frame.draws.add(args[0] + " " + args[1] + "+" + args[2] + " program " + frame.program + " texture " + frame.texture); break;
			}
			// The result of the wrapped object is returned, so calls that return a value still
			// behave as before.
			return method.invoke(cached, args);
		}));
		return frame;
	}

	private static VertexLayout framebuffer(World world) throws Exception {
		// Reads the private framebuffer field from the render system's runtime class; a fresh read
		// after a resize or quality change gives the replacement.
		Field field = world.getRenderSystem().getClass().getDeclaredField("framebuffer");
		field.setAccessible(true);
		return (VertexLayout) field.get(world.getRenderSystem());
	}

	private static int textureBytes(World world) throws Exception {
		// This is RenderContext's running byte total for textures, which the quality check
		// compares before and after a swap.
		Field field = RenderContext.class.getDeclaredField("textureBytes");
		field.setAccessible(true);
		return (Integer) field.get(world.getRenderContext());
	}

	private static int sampler(EffectNode node) {
		// The handle bound to the tex_diff uniform, which Frame.texture should hold at draw time
		// because tex_diff is bound last.
		return ((GlHandle) node.getShaderParams().getUniform("tex_diff")).getHandle();
	}

	/** The draws one frame should make: each enabled quad and live emitter in list order, then the composite. */
	private static List<String> expectedDraws(World world) throws Exception {
		List<String> expected = new ArrayList<>();
		// Starting at -Float.MAX_VALUE lets the first node pass the depth check whatever its
		// depth.
		float z = -Float.MAX_VALUE;
		// Every entry is cast to EffectNode below, so the list must hold only effect nodes or this
		// throws ClassCastException.
		for (Object node : world.getEntityManager().getPropertyManager().getProperties()) {
			if (node instanceof FrameAnimation && ((FrameAnimation) node).isEnabled()) {
				// An enabled animation draws one quad: 6 vertices starting at 0.
				expected.add("TRIANGLES 0+6 program " + ((FrameAnimation) node).getShaderParams().getShader().getHandle() + " texture " + sampler((EffectNode) node));
			} else if (node instanceof ParticleEmitter && ((ParticleEmitter) node).isEnabled() && !((ParticleEmitter) node).isFinished()) {
				ParticleEmitter emitter = (ParticleEmitter) node;
				// An emitter draws 6 vertices per active particle; 12 particles give "TRIANGLES
				// 0+72". Disabled or finished emitters are expected to draw nothing.
				expected.add("TRIANGLES 0+" + emitter.getActiveCount() * 6 + " program " + emitter.getShaderParams().getShader().getHandle() + " texture " + sampler(emitter));
			}
			// Drawn back to front: the list is kept in ascending depth.
			float depth = ((EffectNode) node).transform.position.z;
			// Equal depths pass. Only a node nearer than the one before it fails.
			assertTrue("depth order", depth >= z);
			z = depth;
		}
		VertexLayout fbo = framebuffer(world);
		// The composite draw starts at vertex 6 rather than 0 and samples the framebuffer's color
		// texture, which makes it the last draw of the frame.
		expected.add("TRIANGLES 6+6 program " + ((app.render.composite.FramebufferRenderer) world.getRenderSystem()).getShader().getShader().getHandle() + " texture " + fbo.getColorTexture());
		return expected;
	}

	@Test
	public void framesDrawTheAmbienceThroughThePasses() throws Exception {
		// Sets the clock to 00:30 so that the scene tagged "tnight" is the one that loads.
		GlThread.localTime(0, 30);
		GlThread gl = GlThread.startWallpaper();
		World world = gl.world();
		AssetManager store = world.getAssetManager();
		// until draws up to 800 frames; the five after it let loading settle.
		gl.until("tnight");
		gl.frames(5);

		// The scene's mesh, shaders and sounds and the phase's textures are loaded under their names.
		List<String> needed = new ArrayList<>(Arrays.asList("global_mesh_asset", "shader_sprite", "shader_sprite_skew", "shader_particle",
				"sound_pool_asset", "ambience_night", "ambience_wind", "ambience_rain", "ambience_thunder1", "ambience_thunder2"));
		// The phase's scene names come from the current tracked time, read on the game thread;
		// each scene adds its TimeOfDayAssets task names to the needed list.
		String[] scenes = gl.run(() -> ((DayPhaseResolver) world.getComponent(DayPhaseResolver.class))
				.getSceneNames(((TimeTracker) world.getComponent(TimeTracker.class)).getTime()));
		for (String scene : scenes) {
			for (AssetTask task : new TimeOfDayAssets(world).getAssets(scene)) {
				needed.add(task.getName());
			}
		}
		// This guards that the mask shader is among the phase's assets, so the sprite_mask pair is
		// used in the scene checked here.
		assertTrue(needed.contains("shader_sprite_mask"));
		for (String name : needed) {
			assertTrue(name + " loaded", store.contains(name));
		}
		// The night ambience is expected to stream through MediaPlayerSound, while wind goes
		// through SoundPoolSound.
		assertTrue(store.find("ambience_night") instanceof MediaPlayerSound);
		assertTrue(store.find("ambience_wind") instanceof SoundPoolSound);
		// Textures are stored under the decimal string of their resource id; a handle above zero
		// means a GL texture was created.
		assertTrue(((Texture) store.find(String.valueOf(creative.landscape.daynight.full.R.mipmap.night_moon))).getHandle() > 0);

		// One frame: the scene goes into the framebuffer, then the composite onto the screen.
		Frame frame = gl.run(() -> record(world));
		gl.frames(1);
		VertexLayout fbo = framebuffer(world);
		// The offscreen target is bound once and then the screen (0) once, in that order.
		assertEquals(Arrays.asList(fbo.getHandle(), 0), frame.framebuffers);
		List<String> expected = gl.run(() -> expectedDraws(world));
		// More than 20 draws makes sure the match covers a full scene and not an empty one.
		assertTrue(expected.size() > 20);
		assertEquals(expected, frame.draws);

		// A playing frame is drawn pixel for pixel like a whole texture: frame size over pixels per
		// unit, times the object's scale, whatever its width to height.
		int oblong = gl.run(() -> {
			int count = 0;
			// Nodes whose private currentFrame is null are skipped, so only animations that are
			// playing are checked.
			Field current = FrameAnimation.class.getDeclaredField("currentFrame");
			current.setAccessible(true);
			for (Object node : world.getEntityManager().getPropertyManager().getProperties()) {
				app.effect.particle.Frame shown = node instanceof FrameAnimation ? (app.effect.particle.Frame) current.get(node) : null;
				if (shown != null) {
					FrameAnimation anim = (FrameAnimation) node;
					// The lengths of the first two columns of the world matrix are the drawn x and
					// y sizes. A frame of 256x128 px at 128 pixels per unit and scale 1 gives 2
					// and 1.
					float[] m = ((TransformBuffer) anim.getShaderParams().getUniform("uni_world")).transform.values;
					float ppu = anim.getAtlas().getPixelsPerUnit();
					assertEquals(Math.abs(anim.getTransform().scale.x) * shown.width / ppu, Math.hypot(m[0], Math.hypot(m[1], m[2])), 1e-4);
					assertEquals(Math.abs(anim.getTransform().scale.y) * shown.height / ppu, Math.hypot(m[4], Math.hypot(m[5], m[6])), 1e-4);
					// Non-square frames are counted so that the test proves width and height are
					// scaled apart; square frames alone would pass even if one size served both
					// axes.
					count += shown.width != shown.height ? 1 : 0;
				}
			}
			return count;
		});
		assertTrue(oblong > 0);

		// A resize rebuilds the framebuffer, and the next frame draws into the new one.
		gl.resize(1280, 720);
		frame = gl.run(() -> record(world));
		gl.frames(1);
		VertexLayout rebuilt = framebuffer(world);
		// A new handle shows the framebuffer was rebuilt and not resized in place.
		assertNotEquals(fbo.getHandle(), rebuilt.getHandle());
		// The byte size is 6 per pixel: 1280 * 720 * 6 = 5,529,600.
		assertEquals(1280 * 720 * 6, rebuilt.getByteSize());
		assertEquals(Arrays.asList(rebuilt.getHandle(), 0), frame.framebuffers);
		assertEquals(gl.run(() -> expectedDraws(world)), frame.draws);

		// A lower quality setting swaps in a smaller framebuffer and releases the one before it.
		int bytes = gl.run(() -> textureBytes(world));
		// The quality change goes through the SettingsStore module, and the wallpaper applies it
		// within the two frames drawn next.
		ModuleManager.getInstance().getModule(SettingsStore.class).put("QUALGENERAL", 1);
		gl.frames(2);
		VertexLayout low = framebuffer(world);
		// At quality 1 the target is 768x448 whatever the surface size: 768 * 448 * 6 = 2,064,384
		// bytes.
		assertEquals(768 * 448 * 6, low.getByteSize());
		// The old target's bytes must be released and the new ones added, for example bytes -
		// 5,529,600 + 2,064,384.
		assertEquals(bytes - rebuilt.getByteSize() + low.getByteSize(), (int) gl.run(() -> textureBytes(world)));
		gl.stopWallpaper();
	}

	/** Records the GL calls that CachedGlState makes. */
	@Implements(GLES20.class)
	public static class GlCalls {
		/**
		 * The list is static and shared by every test using this shadow, so the test clears it
		 * first.
		 */
		static final List<String> calls = new ArrayList<>();

		/**
		 * Each shadowed method records its call with the raw GL constants instead of reaching GL,
		 * so expected strings are built from GLES20 fields.
		 */
		@Implementation protected static void glUseProgram(int p) { calls.add("useProgram " + p); }
		@Implementation protected static void glBindRenderbuffer(int t, int r) { calls.add("bindRenderbuffer " + t + " " + r); }
		@Implementation protected static void glBindFramebuffer(int t, int f) { calls.add("bindFramebuffer " + t + " " + f); }
		@Implementation protected static void glEnable(int c) { calls.add("enable " + c); }
		@Implementation protected static void glDisable(int c) { calls.add("disable " + c); }
		@Implementation protected static void glDepthMask(boolean m) { calls.add("depthMask " + m); }
		@Implementation protected static void glBlendFunc(int s, int d) { calls.add("blendFunc " + s + " " + d); }
		@Implementation protected static void glActiveTexture(int u) { calls.add("activeTexture " + u); }
		@Implementation protected static void glBindTexture(int t, int id) { calls.add("bindTexture " + t + " " + id); }
		@Implementation protected static void glBindBuffer(int t, int b) { calls.add("bindBuffer " + t + " " + b); }
		@Implementation protected static void glEnableVertexAttribArray(int i) { calls.add("enableVertexAttribArray " + i); }
		@Implementation protected static void glDisableVertexAttribArray(int i) { calls.add("disableVertexAttribArray " + i); }
		@Implementation protected static void glDrawArrays(int m, int f, int c) { calls.add("drawArrays " + m + " " + f + " " + c); }
	}

	@Test
	@Config(shadows = GlCalls.class)
	public void glStateReachesTheCallItNamesOnceEach() {
		// Clears calls left over from an earlier test in the same JVM.
		GlCalls.calls.clear();
		CachedGlState gl = new CachedGlState();
		// The second pass repeats identical values. The expected list has each call once, so the
		// cache must drop every repeat.
		for (int twice = 0; twice < 2; twice++) {
			gl.useProgram(3);
			gl.bindRenderbuffer(4);
			gl.bindFramebuffer(5);
			gl.setDepthTest(true);
			gl.setDepthWrite(false);
			gl.setBlending(true);
			gl.setBlendFunc(BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
			gl.setActiveTexture(TextureUnit.TEXTURE_1);
			gl.bindTexture(TextureTarget.TEXTURE_2D, 7);
			gl.bindBuffer(BufferTarget.ARRAY_BUFFER, 8);
		}
		// Each value now differs from the cached one, so every call reaches GL.
		gl.setDepthTest(false);
		gl.setDepthWrite(true);
		gl.setBlending(false);
		// Binding 0 differs from the cached 5, so the call goes through.
		gl.bindFramebuffer(0);
		gl.enableVertexAttribArray(1);
		// Both attribute calls reach GL, even the disable straight after the enable.
		gl.disableVertexAttribArray(1);
		// drawArrays passes through, with the enum mapped to GL_TRIANGLES.
		gl.drawArrays(PrimitiveMode.TRIANGLES, 6, 6);
		// Each enum maps to its GL constant, for example TextureUnit.TEXTURE_1 to GL_TEXTURE1 and
		// BlendFactor.ONE to GL_ONE.
		assertEquals(Arrays.asList(
				"useProgram 3",
				"bindRenderbuffer " + GLES20.GL_RENDERBUFFER + " 4",
				"bindFramebuffer " + GLES20.GL_FRAMEBUFFER + " 5",
				"enable " + GLES20.GL_DEPTH_TEST,
				"depthMask false",
				"enable " + GLES20.GL_BLEND,
				"blendFunc " + GLES20.GL_ONE + " " + GLES20.GL_ONE_MINUS_SRC_ALPHA,
				"activeTexture " + GLES20.GL_TEXTURE1,
				"bindTexture " + GLES20.GL_TEXTURE_2D + " 7",
				"bindBuffer " + GLES20.GL_ARRAY_BUFFER + " 8",
				"disable " + GLES20.GL_DEPTH_TEST,
				"depthMask true",
				"disable " + GLES20.GL_BLEND,
				"bindFramebuffer " + GLES20.GL_FRAMEBUFFER + " 0",
				"enableVertexAttribArray 1",
				"disableVertexAttribArray 1",
				"drawArrays " + GLES20.GL_TRIANGLES + " 6 6"), GlCalls.calls);
	}

	/**
	 * Reads both files from the shaders asset folder and formats each parsed parameter as "KIND
	 * TYPE name", in the parser's order. The assertions compare ordered lists, so declaration
	 * order matters.
	 */
	private static List<String> declared(String vertex, String fragment) {
		List<String> names = new ArrayList<>();
		for (Object p : ShaderParser.parseShaders(AssetLoader.readAssetText("shaders/" + vertex), AssetLoader.readAssetText("shaders/" + fragment))) {
			ShaderParameter parameter = (ShaderParameter) p;
			names.add(parameter.getKind() + " " + parameter.getType() + " " + parameter.getName());
		}
		return names;
	}

	/** Each pair the Java loads declares exactly the names and types it binds, each once, before main. */
	@Test
	public void shaderFilesDeclareWhatTheJavaBinds() {
		// This sprite list is the base for the other sprite pairs below.
		List<String> sprite = Arrays.asList("ATTRIBUTE VEC3 attr_vertex", "ATTRIBUTE VEC2 attr_uv", "UNIFORM MAT4x4 uni_proj", "UNIFORM MAT4x4 uni_view",
				"UNIFORM MAT4x4 uni_world", "UNIFORM MAT3x3 uni_texture_offset", "UNIFORM VEC4 color", "UNIFORM TEXTURE_2D tex_diff");
		assertEquals(sprite, declared("sprite.vert", "sprite.frag"));
		List<String> skew = new ArrayList<>(sprite);
		// Index 6 puts the skew uniform after uni_texture_offset and before color.
		skew.add(6, "UNIFORM FLOAT uni_skew_value");
		assertEquals(skew, declared("sprite_skew.vert", "sprite.frag"));
		List<String> mask = new ArrayList<>(sprite);
		// The mask sampler comes last, after tex_diff.
		mask.add("UNIFORM TEXTURE_2D tex_mask");
		assertEquals(mask, declared("sprite.vert", "sprite_mask.frag"));
		// Particles carry color per vertex and have no world or texture-offset matrix.
		assertEquals(Arrays.asList("ATTRIBUTE VEC3 attr_vertex", "ATTRIBUTE VEC4 attr_color", "ATTRIBUTE VEC2 attr_uv", "UNIFORM MAT4x4 uni_proj",
				"UNIFORM MAT4x4 uni_view", "UNIFORM TEXTURE_2D tex_diff"), declared("particles_experimental.vert", "particles_experimental.frag"));
		// The fullscreen pair declares no matrices, only a vertex, a uv and a sampler.
		assertEquals(Arrays.asList("ATTRIBUTE VEC3 attr_vertex", "ATTRIBUTE VEC2 attr_uv", "UNIFORM TEXTURE_2D tex_diff"), declared("fullscreen.vert", "fullscreen.frag"));
	}
}
