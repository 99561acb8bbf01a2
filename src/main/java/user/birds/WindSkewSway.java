/*
 * Drives a shader's uni_skew_value with the same eased back-and-forth as PendulumSway, with speed
 * and amplitude growing with wind strength. Every 100 frames a jitter within ±0.15 is written into
 * the given Scalar and scales the phase speed. Objects handed the same Scalar share that jitter.
 * onCreate takes the shader parameters from frameAnimation and sets the starting phase from init
 * as a fraction of the current swing.
 */
package user.birds;

import app.math.MathUtil;
import app.math.RandomUtils;
import app.math.Vec2;
import app.render.material.ShaderMaterial;
import app.scene.component.ScriptBase;
import app.state.Scalar;
import user.weather.scene.WeatherScene;

public class WindSkewSway extends ScriptBase {

    private float skewPhase = 0.0f;
    private float speedRange;
    private float skewRange;
    private boolean reversed = false;
    private ShaderMaterial shaderMaterial;
    private float initialSkew;
    int frameCount;

    public float minSkew = 5;
    public float maxSkew = 10;
    public float minSpeed = 1;
    public float maxSpeed = 2;
    public WeatherScene weather;

    private Scalar jitter;

    public WindSkewSway(WeatherScene weather, Vec2 minMaxSkew, Vec2 speedMinMax, float init, Scalar jitter) {
        this.weather = weather;
        this.minSkew = minMaxSkew.x;
        this.maxSkew = minMaxSkew.y;
        this.minSpeed = speedMinMax.x;
        this.maxSpeed = speedMinMax.y;
        this.initialSkew = init;
        this.jitter = jitter;
    }

    @Override
    public void start() {
        float speed = minSpeed+speedRange*weather.getWindStrength();
        float amplitude = minSkew+skewRange*weather.getWindStrength();

        if(reversed)
            speed = -speed;

        frameCount++;

        if(frameCount%100 == 0) {
            jitter.value = RandomUtils.randomRange(-0.15f, 0.15f);
        }

        // Example: speed 2 and jitter 0.1 advance the phase at 2.2 per unit of frame time.
        skewPhase = (speed+jitter.value*speed)*this.time.getDeltaTime() + skewPhase;

        // Clamping and flipping keep skewPhase within ±amplitude as wind changes.
        if (skewPhase > amplitude || skewPhase < -amplitude) {
            skewPhase = MathUtil.clamp(skewPhase, -amplitude, amplitude);
            reversed = !reversed;
        }
        float phase = amplitude* (1- (2 * MathUtil.smoothstep(0, 1, MathUtil.abs(skewPhase / amplitude))));

        shaderMaterial.setFloat("uni_skew_value", phase);
    }

    @Override
    public void onCreate() {
        shaderMaterial = frameAnimation.getShaderParams();

        speedRange = maxSpeed - minSpeed;
        skewRange = maxSkew - minSkew;
        skewPhase = maxSkew/2;

        //start at the given fraction of the current swing
        float minMax = minSkew+skewRange*weather.getWindStrength();
        // init 0 starts at -amplitude, 0.5 at 0 and 1 at +amplitude. Amplitude 8 with init 0.25
        // gives -4.
        skewPhase = MathUtil.lerp(-minMax, minMax, initialSkew);
    }

}
