// Stand-in for Minecraft's client (class_310), not the real game.
package net.minecraft;

public class class_310 {
    /** The player; null until one exists. */
    public class_746 field_1724;
}
