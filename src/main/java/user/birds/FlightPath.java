/*
 * Drifts a cloud shape with the wind and fades it with cloud cover. onCreate copies the shape's
 * color, makes it transparent and marks it dark when its red channel is below 1. It then places
 * the shape at a random start and randomizes its flight. Each start() call moves the shape by the
 * wind vector times its own speed and frame time, and refreshes its alpha. Once the shape passes
 * maxDistance, it wraps to the left edge at a new height with a new speed and scale.
 */
package user.birds;

import app.effect.particle.FrameAnimation;
import app.math.RandomUtils;
import app.math.Vec3;
import app.math.Vec4;
import app.scene.component.ScriptBase;
import user.weather.scene.WeatherScene;

public class FlightPath extends ScriptBase {

    /**
     * Multiplier on the wind vector, re-rolled on every pass by randomizeFlight.
     */
    private float speed; //wind related
    private FrameAnimation shape;
    private Vec4 colorVector;
    private boolean dark;
    private WeatherScene weather;

    public float minSpeed = 0.3f;
    public float maxDistance = 3.15f;
    public float maxHeight = 0.8f;

    public FlightPath(WeatherScene weather) {
        this.weather = weather;
    }

    private void setAlpha(float alpha) {
        colorVector.w = alpha;
        shape.setColor(colorVector);
    }

    private void randomizeFlight() {
        // speed is 1 plus minSpeed times a signed random value, so minSpeed sets how far it strays
        // from 1.
        speed = minSpeed*RandomUtils.nextSignedFloat()+1;
        Vec3 scale = transform.scale;
        scale.x = RandomUtils.nextSignedFloat()*0.15f+1;
        scale.y = 0.15f*RandomUtils.nextSignedFloat()+1;
        // signum gives -1, 0 or 1; a 0 is forced to 1 so the x scale is never zeroed.
        int flip = (int)Math.signum(RandomUtils.nextSignedFloat()); //random horizontal flip
        if(flip == 0){
            flip =1;
        }
        scale.x = flip*scale.x;
        transform.scale = scale;
    }

    @Override
    public void start() {

        Vec3 position = transform.position;
        position.addScaled(weather.getWindVector(), speed*this.time.getDeltaTime());

        // Alpha follows cloud cover directly, unless dark. Dark shapes stay hidden up to
        // cloudThreshold, then ramp to 1. Example: threshold 0.5 and cover 0.75 give 0.5.
        float cover = weather.getCloudCover();
        if(!dark)
            setAlpha(cover);
        else if (cover > WeatherScene.cloudThreshold)
            setAlpha(1-((1-cover)/(1-WeatherScene.cloudThreshold)));
        else
            setAlpha(0);

        // Only the right edge is checked, so wrapping happens only while the wind carries x
        // upward.
        if(position.x > maxDistance) {
            //cycle back
            randomizeFlight();
            position.y = maxHeight*RandomUtils.nextSignedFloat();
            position.x = -maxDistance;
        }

        transform.position=position;
    }

    @Override
    public void onCreate() {
        shape = owner.getProperty(FrameAnimation.class);
        colorVector = new Vec4();
        colorVector.set(shape.getColor());
        colorVector.w = 0; //become transparent
        shape.setColor(colorVector);

        // A red channel below 1 marks a dark cloud, with the threshold-driven fade.
        if(colorVector.x < 1.0f) {
            dark = true;
        }
        else {
            dark = false;
        }

        //enable random starting point
        Vec3 start = new Vec3(RandomUtils.nextSignedFloat()*maxDistance, maxHeight*RandomUtils.nextSignedFloat(), -5.5f);
        // z is fixed at -5.5, while x and y start anywhere within the signed spans of maxDistance
        // and maxHeight.
        transform.position = start;
        randomizeFlight();

    }

}
