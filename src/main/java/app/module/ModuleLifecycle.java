/*
 * Start and stop hooks that ModuleManager calls on each registered module, in registration order.
 */
package app.module;

public interface ModuleLifecycle
{
    void start();
    void stop();
}
