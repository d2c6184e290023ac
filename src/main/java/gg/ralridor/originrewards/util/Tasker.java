/*
 * Runs tasks on the server's global thread, choosing at construction between a global region
 * scheduler found by reflection and the standard Bukkit scheduler. Lookups happen once; if either
 * fails, runGlobal falls back to runTask.
 */
package gg.ralridor.originrewards.util;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Minimal region-safe scheduler compatible with Folia and Paper.
 */
public final class Tasker {

    private final Plugin plugin;
    private final Object globalScheduler;
    private final Method executeMethod;

    public Tasker(Plugin plugin) {
        this.plugin = plugin;
        Object sched = null;
        Method exec = null;
        try {
            // Folia: Bukkit.getGlobalRegionScheduler()
            Method m = Bukkit.class.getMethod("getGlobalRegionScheduler");
            sched = m.invoke(null);
            exec = sched.getClass().getMethod("execute", Plugin.class, Runnable.class);
        } catch (Throwable ignored) {}
        this.globalScheduler = sched;
        this.executeMethod = exec;
    }

    public void runGlobal(Runnable task) {
        if (task == null) return;
        // Both must be present; if the reflective invoke throws, execution falls through to the
        // Bukkit scheduler instead.
        if (globalScheduler != null && executeMethod != null) {
            try {
                executeMethod.invoke(globalScheduler, plugin, task);
                return;
            } catch (Throwable ignored) {}
        }
        Bukkit.getScheduler().runTask(plugin, task);
    }
}
