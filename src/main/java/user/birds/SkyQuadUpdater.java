/*
 * Coroutine that reads the rain amount, reapplies it to the quad alpha through updateQuads, and
 * runs again after 500.
 */
package user.birds;

class SkyQuadUpdater implements app.scene.api.coroutine.Coroutine {

    final SkyQuadRenderer owner;

    SkyQuadUpdater(SkyQuadRenderer owner) {
        this.owner = owner;
    }

    @Override
    public int step() {
        float t = this.owner.weather.getRainAmount();
        this.owner.updateQuads(t);
        return 500;
    }
}
