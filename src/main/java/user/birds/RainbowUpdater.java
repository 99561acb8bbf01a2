/*
 * Coroutine that checks the rainbow conditions again and moves the rainbow's alpha by one
 * increment. Outside DAY it changes nothing and waits 5000 before the next check; in the day it
 * returns 500. With increments of maxAlpha / 20, a full fade in or out takes about 20 daytime
 * steps, about 10000 at that rate.
 */
package user.birds;

class RainbowUpdater implements app.scene.api.coroutine.Coroutine {


    final RainbowManager owner;

    RainbowUpdater(RainbowManager owner) {
        this.owner = owner;
    }

    @Override
    public int step() {

        int v = 500;

        user.daynight.TimeOfDay tod = this.owner.environment.resolve(this.owner.clock.getTime());

        if (tod != user.daynight.TimeOfDay.DAY) {
            v = 5000;

            app.util.Log.debug(RainbowManager.TAG, "It is not day! Not checking for rainbow!");
        } else {
            float clouds = this.owner.weather.getCloudCover();
            float rain = this.owner.weather.getRainAmount();
            float wind = this.owner.weather.getWindStrength();

            // Every bound is exclusive. Example: rain 0.2, clouds 0.75, wind 0.1 shows the
            // rainbow; clouds at exactly 0.8 hide it.
            if ((rain > 0.05f
                    && rain < 0.3f)
                    && clouds > 0.7f
                    && clouds < 0.8f
                    && wind < 0.2f) {

                app.util.Log.debug(RainbowManager.TAG, "We have criteria for rainbow! It's showing!");

                this.owner.rainbowState = RainbowState.IS_SHOWING;
            } else {
                app.util.Log.debug(RainbowManager.TAG, "Criteria for rainbow lost! It's hiding!");

                this.owner.rainbowState = RainbowState.IS_HIDING;
            }

            this.owner.alpha.set(this.owner.rainbowRenderer.getColor());

            if (this.owner.rainbowState == RainbowState.IS_SHOWING) {
                // The ceiling is checked before adding, so the last step can pass maxAlpha by up
                // to one increment. Hiding can likewise end a little below 0.
                if (this.owner.alpha.w < this.owner.maxAlpha) {
                    this.owner.alpha.w += this.owner.maxAlpha / 20.0f;

                    this.owner.rainbowRenderer.setColor(this.owner.alpha);
                }
            } else if (this.owner.rainbowState == RainbowState.IS_HIDING) {
                if (this.owner.alpha.w > 0) {
                    this.owner.alpha.w -= this.owner.maxAlpha / 20.0f;

                    this.owner.rainbowRenderer.setColor(this.owner.alpha);
                }
            }
        }

        return v;
    }
}
