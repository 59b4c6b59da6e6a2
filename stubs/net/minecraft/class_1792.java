// Stand-in for Minecraft's item (class_1792), not the real game.
package net.minecraft;

public class class_1792 {
    private final String id;

    public class_1792(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }

    /** The tooltip context, which the mod only passes through. */
    public interface class_9635 {}
}
