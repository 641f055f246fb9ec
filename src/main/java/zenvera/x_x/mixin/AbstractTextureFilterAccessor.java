/*
 * Mixin accessors giving read access to the private boolean fields field_5205 and field_5203 of
 * class_1044.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_1044;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1044.class)
public interface AbstractTextureFilterAccessor {
    @Accessor("field_5205")
    boolean x_x$isBilinear();

    @Accessor("field_5203")
    boolean x_x$isMipmap();
}
