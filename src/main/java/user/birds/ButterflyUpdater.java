package user.birds;

class ButterflyUpdater implements Runnable {
    final ButterflySpawner butterfly;

    ButterflyUpdater(ButterflySpawner butterfly) {
        this.butterfly = butterfly;
    }

    /**
     * Refreshes procedural from the stored setting when the engine runs the posted task.
     */
    @Override
    public void run() {
        try {
            butterfly.procedural = butterfly.eventRegistry.getBoolean("PROCEDURALBUTTER");
        } catch(Exception e) {

        }
    }

}
