/*
 * Appends a directory pack built from XxResourcePack's root to the pack list returned by
 * method_29211 of class_3283. It then uses the packs to refresh PackConvertorRuntime,
 * OptifineCITRuntime and OptifineSkyRuntime. Each runtime is compiled when its module is on and
 * cleared when the module is off or compilation throws, so these failures do not abort the call.
 * The first original pack is also stored in VanillaResourcePackHolder. The result keeps the
 * original order, with the extra pack appended last only when the root is a directory that has
 * pack content.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.module.impl.PackConvertorModule;
import zenvera.x_x.util.OptifineCITRuntime;
import zenvera.x_x.util.OptifineSkyRuntime;
import zenvera.x_x.util.PackConvertorRuntime;
import zenvera.x_x.util.VanillaResourcePackHolder;
import zenvera.x_x.util.XxResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3283;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3283.class)
public class ResourcePackManagerMixin {
    @Inject(
        method = "method_29211",
        at = @At("RETURN"),
        cancellable = true
    )
    private void x_x$addUnifiedResourcePack(CallbackInfoReturnable<List<class_3262>> cir) {
        List<class_3262> original = cir.getReturnValue();

        if (!original.isEmpty()) {
            // Stores whatever entry comes first; an empty list skips the call.
            VanillaResourcePackHolder.set(original.get(0));
        }

        XxResourcePack.ensurePackExists();
        Path packRoot = XxResourcePack.getPackRoot();

        boolean optifineEnabled = false;
        boolean customSkyEnabled = false;
        boolean packConvertorEnabled = false;
        // If reading a module throws, every flag not yet assigned stays false, and those runtimes
        // are cleared below.
        try {
            OptifineModule module = OptifineModule.get();
            optifineEnabled = module != null && module.isEnabled();
            CustomSkyModule customSky = CustomSkyModule.get();
            customSkyEnabled = customSky != null && customSky.isEnabled();
            packConvertorEnabled = PackConvertorModule.isRuntimeEnabled();
        } catch (Exception ignored) {
        }

        if (packConvertorEnabled) {
            try {
                // Runs before any pack list is built; any exception clears the generated output
                // instead.
                PackConvertorRuntime.apply(original);
            } catch (Exception ignored) {
                PackConvertorRuntime.clearGenerated();
            }
        } else {
            PackConvertorRuntime.clearGenerated();
        }

        // Separate pack instance used only for CIT compilation
        List<class_3262> compileList = new ArrayList<>(original);
        if (Files.isDirectory(packRoot) && XxResourcePack.hasPackContent()) {
            // Uses a different name from the pack appended to the returned list, so this instance
            // serves only the compilation below.
            compileList.add(new class_3259(
                "x_x_resources_compile",
                packRoot,
                false
            ));
        }

        if (optifineEnabled) {
            try {
                OptifineCITRuntime.compileFromPacks(compileList);
            } catch (Exception ignored) {
                OptifineCITRuntime.clearCompiledData();
            }
        } else {
            OptifineCITRuntime.clearCompiledData();
        }

        class_3259 unifiedPack = null;
        // Sized for at most one extra pack.
        List<class_3262> newList = new ArrayList<>(original.size() + 1);
        newList.addAll(original);
        if (Files.isDirectory(packRoot) && XxResourcePack.hasPackContent()) {
            unifiedPack = new class_3259(
                "x_x_resources",
                packRoot,
                false
            );
            newList.add(unifiedPack);
        }

        if (customSkyEnabled) {
            CustomSkyModule customSkyModule = CustomSkyModule.get();
            boolean overridePackSkies = customSkyModule != null && customSkyModule.usesCustomSkyOverride();
            List<class_3262> skyCompileList;
            // With the sky override, only the x_x pack is compiled, so skies from the other packs
            // are left out. If that pack was not created, compilation falls back to all packs.
            if (overridePackSkies && unifiedPack != null) {
                skyCompileList = new ArrayList<>(1);
                skyCompileList.add(unifiedPack);
            } else {
                skyCompileList = new ArrayList<>(compileList.size() + 1);
                skyCompileList.addAll(original);
                if (unifiedPack != null) {
                    skyCompileList.add(unifiedPack);
                }
            }
            try {
                OptifineSkyRuntime.compileFromPacks(skyCompileList);
            } catch (Exception ignored) {
                OptifineSkyRuntime.clearCompiledData();
            }
        } else if (optifineEnabled) {
            try {
                List<class_3262> skyCompileList = new ArrayList<>(original);
                if (unifiedPack != null) {
                    skyCompileList.add(unifiedPack);
                }
                OptifineSkyRuntime.compileFromPacks(skyCompileList);
            } catch (Exception ignored) {
                OptifineSkyRuntime.clearCompiledData();
            }
        } else {
            OptifineSkyRuntime.clearCompiledData();
        }

        // Replaces the method's result with a new list; the original list object itself is not
        // modified.
        cir.setReturnValue(newList);
    }
}
