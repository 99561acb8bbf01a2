/*
 * Coroutine that, while its DayNightCycle owner is active, refreshes the owner's time windows and
 * moves it along the day or night curve. It asks to run again after 100 each time. It first
 * derives duskWeight and nightWeight from the windows as they stood before this step. Then it
 * copies the new window bounds from the resolver and picks the window that holds currentTime. Dusk
 * covers the first duskWeight of the night curve and night covers the rest, so the parameter runs
 * 0 to 1 from dusk start to night end. Results pass through the scratch vector into the owner's
 * transform.
 */
package user.birds;

class DayNightTask implements app.scene.api.coroutine.Coroutine {

    final DayNightCycle owner;
    app.math.Vec2 scratch;

    DayNightTask(DayNightCycle owner) {
        this.owner = owner;
        this.scratch = new app.math.Vec2();
    }

    @Override
    public int step() {
        if (this.owner.isActive()) {
            // Example with the constructor defaults: dusk 20:30 to 23:59:59 is 12599 s and night
            // 00:00 to 06:30 is 23400 s, giving duskWeight ≈ 0.35 and nightWeight ≈ 0.65.
            int dt = this.owner.duskEnd.toMillis() - this.owner.duskStart.toMillis();
            int nt = this.owner.nightEnd.toMillis() - this.owner.nightStart.toMillis();
            int dn = dt + nt;

            // Multiplying and dividing by 100 cancel out, leaving dt / dn.
            this.owner.duskWeight = dt * 100.0f / dn / 100.0f;
            this.owner.nightWeight = nt * 100.0f / dn / 100.0f;

            app.util.Log.debug(DayNightCycle.TAG, "Night progress 1 and 2: " + this.owner.duskWeight + "/" + this.owner.nightWeight);

            // The window bounds come from fixed indices into getPhaseRanges. Day runs from the
            // begin of entry 3 to the end of entry 8, and night ends where day begins.
            this.owner.dayStart.copyFrom(this.owner.environment.getPhaseRanges()[3].begin);
            this.owner.dayEnd.copyFrom(this.owner.environment.getPhaseRanges()[8].end);

            // The windows are copied after the weights are computed, so the weights always use the
            // previous step's windows (the constructor defaults on the first step).
            this.owner.duskStart.copyFrom(this.owner.environment.getPhaseRanges()[0].begin);
            this.owner.duskEnd.copyFrom(this.owner.environment.getPhaseRanges()[0].end);

            this.owner.nightStart.copyFrom(this.owner.environment.getPhaseRanges()[1].begin);
            this.owner.nightEnd.copyFrom(this.owner.environment.getPhaseRanges()[3].begin);

            app.time.TimeOfDay ctime = this.owner.currentTime;

            float t;

            // The windows are checked in the order day, dusk, night and the first match wins, so a
            // time on a shared boundary such as dayStart counts as day.
            if (this.owner.isInInterval(ctime, this.owner.dayStart, this.owner.dayEnd)) {
                t = this.owner.lerpInterval(ctime, this.owner.dayStart, this.owner.dayEnd);

                app.math.MathUtil.cubicLerp(owner.dayPoint1, owner.dayPoint2, owner.dayPoint3, owner.dayPoint4, t, scratch);
                this.owner.transform.position.set(scratch.x, scratch.y);

            } else if (this.owner.isInInterval(ctime, this.owner.duskStart, this.owner.duskEnd)) {
                // Example: halfway through dusk with duskWeight 0.35 gives t = 0.175.
                t = this.owner.lerpInterval(ctime, this.owner.duskStart, this.owner.duskEnd) * this.owner.duskWeight;

                // With alternatePath set, the night hours follow the day curve instead.
                if (!this.owner.alternatePath) {

                    app.math.MathUtil.quadraticLerp(owner.nightPoint1, owner.nightPoint2, owner.nightPoint3, t, scratch);

                } else {

                    app.math.MathUtil.cubicLerp(owner.dayPoint1, owner.dayPoint2, owner.dayPoint3, owner.dayPoint4, t, scratch);

                }

                this.owner.transform.position.set(scratch.x, scratch.y);

            } else if (this.owner.isInInterval(ctime, this.owner.nightStart, this.owner.nightEnd)) {

                // Offsetting by duskWeight carries on where dusk stopped: t = duskWeight at night
                // start and t = 1 at night end.
                t = this.owner.duskWeight + this.owner.lerpInterval(ctime, this.owner.nightStart, this.owner.nightEnd) * this.owner.nightWeight;

                if (!this.owner.alternatePath) {

                    app.math.MathUtil.quadraticLerp(owner.nightPoint1, owner.nightPoint2, owner.nightPoint3, t, scratch);

                } else {

                    app.math.MathUtil.cubicLerp(owner.dayPoint1, owner.dayPoint2, owner.dayPoint3, owner.dayPoint4, t, scratch);

                }

                this.owner.transform.position.set(scratch.x, scratch.y);

            } else {
                // The time falls in no window, so the position stays as it was.
                app.util.Log.warning(DayNightCycle.TAG, "Invalid time for between! ctime: " + ctime +
                        " start:" + null + " end:" + null);
            }
        }
        // The same delay is returned when the owner is inactive, so polling goes on.
        return 100;
    }
}
