// Stand-in for Minecraft's tooltip type (class_1836), not the real game; the mod only passes it through.
package net.minecraft;

public interface class_1836 {}
