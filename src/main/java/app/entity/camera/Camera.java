/*
 * Keeps a viewport-sized perspective and an orthographic projection, with their inverses, and
 * copies the chosen one into matrices shared through MathPool. resize rebuilds both and installs
 * the orthographic one. attachToScene must run before resize, since resize uses the render state
 * it stores. Setup creates a camera object whose CameraProperty builds the view matrix when
 * started. unproject maps a pixel on the far plane back into world space.
 */
package app.entity.camera;

import app.engine2.World;
import app.entity.GameObject;
import app.entity.GameObjectFactory;
import app.math.Matrix4;
import app.math.MathUtil;
import app.math.Vec2;
import app.math.Vec3;
import app.math.Vec4;
import app.render.gl.MathPool;
import app.render.gl.RenderState;
import app.util.Log;

public class Camera {

    final static String LOG_TAG = Camera.class.getSimpleName().toUpperCase();

    private World scene;
    private RenderState renderState;
    private int viewportWidth;
    private int viewportHeight;
    private GameObject cameraObject;

    // scales a value by half of the viewport height
    public float toNormalized(float value) {
        // E.g. with a viewport height of 600, a value of 300 becomes 1.0.
        return value / (viewportHeight / 2.0f);
    }

    /**
     * These hold the same Matrix4 instances as MathPool, so anything reading MathPool sees the
     * camera's matrices.
     */
    public final Matrix4 viewMatrix = MathPool.view;
    public final Matrix4 projectionMatrix = MathPool.projection;

    public final Matrix4 inverseProjectionMatrix = MathPool.inverseProjection;
    public final Matrix4 inverseViewMatrix = MathPool.inverseView;

    private final Matrix4 perspectiveMatrix = new Matrix4();
    private final Matrix4 orthoMatrix = new Matrix4();
    private final Matrix4 inversePerspectiveMatrix = new Matrix4();
    private final Matrix4 inverseOrthoMatrix = new Matrix4();

    public final Vec3 forward = new Vec3(0, 0, 1);
    Vec3 position = new Vec3();
    Vec4 clipCoords = new Vec4();

    /**
     * Scratch matrices reused by unproject on every call.
     */
    Matrix4 viewProjection = new Matrix4();
    Matrix4 inverseViewProjection = new Matrix4();

    private float fov = 60.0f;
    private float zoom = 1.0f;
    private float aspectRatio = 1.0f;

    private float nearPlane = 0.1f;
    private float farPlane = 100;

    public void initialize() {
        // Made through the factory, so the camera object is not added to the entity manager.
        cameraObject = GameObjectFactory.create(scene);
        cameraObject.transform.position.set(0, 0, 5);
        final CameraProperty cameraProperty = (CameraProperty) cameraObject.addProperty(CameraProperty.class);
        cameraProperty.camera = this;
    }

    public void resize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        // E.g. 1920 by 1080 gives about 1.78, so getWidth returns about 3.56.
        aspectRatio = width / (float) height;
        Log.debug(LOG_TAG, "Ratio: " + aspectRatio);
        renderState.setViewport(width, height);

        MathUtil.perspective(perspectiveMatrix, fov, aspectRatio, nearPlane, farPlane);
        // Spans 2 times the aspect ratio horizontally and 2 vertically, matching getWidth.
        MathUtil.ortho(orthoMatrix, -aspectRatio, aspectRatio, -1, 1, nearPlane, farPlane);

        if (!Matrix4.invert(perspectiveMatrix, inversePerspectiveMatrix)) {
            Log.warning(LOG_TAG, "Problem inverting perspective!");
        }
        if (!Matrix4.invert(orthoMatrix, inverseOrthoMatrix)) {
            Log.warning(LOG_TAG, "Problem inverting ortho!");
        }
        // The scene is laid out for the orthographic projection.
        updateOrthoMatrices();
    }

    public void attachToScene(World scene) {
        this.scene = scene;
        this.renderState = scene.getRenderState();
        initialize();
    }

    /**
     * Unprojects a screen point on the far plane into world coordinates.
     *
     * @param screen point in viewport pixels
     * @param result receives the world coordinates
     */
    public void unproject(Vec2 screen, Vec4 result) {
        // Points outside the viewport are logged and leave result unchanged.
        if (screen.x < 0 || screen.x > viewportWidth || screen.y < 0
                || screen.y > viewportHeight) {
            Log.warning(LOG_TAG, "Wrong coordinate for screen: " + screen);
            return;
        }

        // Maps pixels to clip space, e.g. x 200 of width 800 gives -0.5 and y 150 of height 600
        // gives 0.5, with y flipped because screen y grows downward. A depth of 1 selects the far
        // plane.
        clipCoords.x = (screen.x - 0) / viewportWidth * 2 - 1;
        clipCoords.y = 1 - (screen.y - 0) / viewportHeight * 2;
        clipCoords.z = 1.0f * 2 - 1;
        clipCoords.w = 1.0f;

        // The product is rebuilt on each call, so it follows any change to the view or projection
        // matrix.
        Matrix4.multiply(projectionMatrix, viewMatrix, viewProjection);
        if (!Matrix4.invert(viewProjection, inverseViewProjection)) {
            Log.warning(LOG_TAG, "Could not invert shared projection,view concatenated matrices!");
        }
        inverseViewProjection.transform(clipCoords, clipCoords);

        // Perspective divide: scales x, y and z by 1/w to leave homogeneous coordinates.
        clipCoords.w = 1.0f / clipCoords.w;
        clipCoords.x *= clipCoords.w;
        clipCoords.y *= clipCoords.w;
        clipCoords.z *= clipCoords.w;

        result.set(clipCoords);
    }

    public GameObject getCameraObject() {
        return cameraObject;
    }

    public void updatePerspectiveMatrices() {
        // Copies the 16 values rather than swapping references, so the shared MathPool matrices
        // keep their identity.
        System.arraycopy(perspectiveMatrix.values, 0, projectionMatrix.values, 0, 16);
        System.arraycopy(inversePerspectiveMatrix.values, 0, inverseProjectionMatrix.values, 0, 16);
    }

    public void updateOrthoMatrices() {
        System.arraycopy(orthoMatrix.values, 0, projectionMatrix.values, 0, 16);
        System.arraycopy(inverseOrthoMatrix.values, 0, inverseProjectionMatrix.values, 0, 16);
    }

    public float getWidth() {
        return 2 * aspectRatio;
    }
}
