/*
 * Holds the unmodifiable module list. The constructor publishes itself for get(), which returns
 * null before any manager is built and the latest one afterwards.
 */
package zenvera.x_x.module;

import java.util.List;

public final class ModuleManager {
    private static ModuleManager instance;

    private final List<zenvera.x_x.module.Module> modules;

    public ModuleManager(zenvera.x_x.module.Module... modules) {
        this.modules = List.of(modules);
        instance = this;
    }

    public static ModuleManager get() {
        return instance;
    }

    public List<zenvera.x_x.module.Module> getModules() {
        return modules;
    }
}
