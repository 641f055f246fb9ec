// Stand-in for Minecraft 1.20.1's MatrixStack (class_4587): a push/pop stack of 2D translate and scale.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    // scaleX, scaleY, translateX, translateY
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[]{1.0F, 1.0F, 0.0F, 0.0F});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    /**
     * This and the scale below ignore z, unlike the game's MatrixStack.
     */
    public void method_46416(float x, float y, float z) {
        float[] top = stack.peek();
        top[2] += top[0] * x;
        top[3] += top[1] * y;
    }

    public void method_22905(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] *= x;
        top[1] *= y;
    }

    float[] top() {
        return stack.peek();
    }
}
