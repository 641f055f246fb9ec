// Stand-in for Minecraft 1.20.1's AbstractTexture (class_1044): only its filter flags.
package net.minecraft;

public abstract class class_1044 {
    protected boolean field_5205;
    protected boolean field_5203;

    public void method_4527(boolean bilinear, boolean mipmap) {
        field_5205 = bilinear;
        field_5203 = mipmap;
    }
}
