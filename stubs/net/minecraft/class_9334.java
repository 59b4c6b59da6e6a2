// Stand-in for Minecraft's component types (class_9334), not the real game.
package net.minecraft;

public class class_9334 {
    /** Custom data, where Hypixel keeps ExtraAttributes. */
    public static final class_9331<class_9279> field_49628 = new class_9331<>();
}
