// Stand-in for Minecraft's custom-data component (class_9279), not the real game.
package net.minecraft;

public class class_9279 {
    private final class_2487 nbt;

    public class_9279(class_2487 nbt) {
        this.nbt = nbt.method_10553();
    }

    public class_2487 method_57461() {
        return nbt.method_10553();
    }
}
