/*
 * Client entry point that builds the one ModuleManager from eight module instances and then loads
 * saved settings onto them. The order of the arguments sets the module order in the GUI list and
 * in the saved JSON.
 */
package zenvera.x_x;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.ArmorHudModule;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.GuiScaleModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.module.impl.PackConvertorModule;
import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.module.impl.VisualRatioModule;

import net.fabricmc.api.ClientModInitializer;

public final class XxClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        new ModuleManager(
            new ArmorHudModule(),
            new CrosshairModule(),
            new GuiScaleModule(),
            new PackConvertorModule(),
            new SkinChangerModule(),
            new VisualRatioModule(),
            new OptifineModule(),
            new CustomSkyModule()
        );
        // This must run after the manager is constructed, because load reaches the modules only
        // through ModuleManager.get().
        ConfigManager.load();
    }
}
