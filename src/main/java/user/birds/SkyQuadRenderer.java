/*
 * The four quads must be assigned to the public fields before onCreate, which sets their first
 * alpha from rain, an identity view matrix, and a depth one below this object's z. It then starts
 * SkyQuadUpdater, which reapplies the rain alpha every 500. update() places the quads on each call
 * from the camera width.
 */
package user.birds;

/**
 * Places four quads at the screen corners and sets their alpha from the rain amount.
 */
public class SkyQuadRenderer extends app.scene.component.ScriptBase {

    public user.weather.scene.WeatherScene weather;

    /**
     * All four are dereferenced in onCreate, so they must be set before it.
     */
    public app.effect.particle.FrameAnimation quadA;
    public app.effect.particle.FrameAnimation quadB;
    public app.effect.particle.FrameAnimation quadC;
    public app.effect.particle.FrameAnimation quadD;

    public app.scene.component.Transform cameraTransform;

    private float baseHeight;
    public float maxAlpha = 0.18f;

    app.scene.api.coroutine.Coroutine updateTask;

    app.math.Vec3 scratchPos;
    app.math.Vec4 scratchColor;

    public SkyQuadRenderer(user.weather.scene.WeatherScene weather) {
        super();
        this.updateTask = new SkyQuadUpdater(this);
        this.scratchPos = new app.math.Vec3();
        this.scratchColor = new app.math.Vec4();
        this.weather = weather;
    }

    /**
     * All four quads take quadA's color with alpha = maxAlpha * t. Rain 0.5 gives alpha 0.09.
     */
    void updateQuads(float t) {
        this.scratchColor.set(quadA.getColor());
        this.scratchColor.w = maxAlpha * t;

        this.quadA.setColor(this.scratchColor);
        this.quadB.setColor(this.scratchColor);
        this.quadC.setColor(this.scratchColor);
        this.quadD.setColor(this.scratchColor);
    }

    @Override
    public void update() {
        // Quads sit at plus or minus half of timer.getWidth() on x and plus or minus 1 on y, one
        // per corner.
        float x = camera.getWidth() / 2.0f;

        // Order: A top-left, B top-right, C bottom-right, D bottom-left.
        scratchPos.set(-x, 1.0f, this.baseHeight);
        this.quadA.transform.position.set(scratchPos);

        scratchPos.set(x, 1.0f, this.baseHeight);
        this.quadB.transform.position.set(scratchPos);

        scratchPos.set(x, -1.0f, this.baseHeight);
        this.quadC.transform.position.set(scratchPos);

        scratchPos.set(-x, -1.0f, this.baseHeight);
        this.quadD.transform.position.set(scratchPos);
    }

    @Override
    public void onCreate() {
        float t = this.weather.getRainAmount();

        this.cameraTransform = this.camera.getCameraObject().transform;

        this.updateQuads(t);

        // One identity matrix is shared by all four uniforms, so camera view movement does not
        // shift the quads.
        app.math.Matrix4 matrix = new app.math.Matrix4();
        matrix.setIdentity();

        ((app.render.gl.TransformBuffer) this.quadA.getShaderParams().getUniform("uni_view")).transform = matrix;
        ((app.render.gl.TransformBuffer) this.quadB.getShaderParams().getUniform("uni_view")).transform = matrix;
        ((app.render.gl.TransformBuffer) this.quadD.getShaderParams().getUniform("uni_view")).transform = matrix;
        ((app.render.gl.TransformBuffer) this.quadC.getShaderParams().getUniform("uni_view")).transform = matrix;

        this.baseHeight = this.transform.position.z - 1;

        // Started last, after the quads are colored and placed in depth.
        this.startCoroutine(this.updateTask);
    }

    @Override
    public void onDestroy() {
        this.stopCoroutine(this.updateTask);
    }
}
