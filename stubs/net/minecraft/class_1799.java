// Stand-in for Minecraft's item stack (class_1799), not the real game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 =
        new class_1799(new class_1792("minecraft:air"), 0, class_2561.method_43470("Air"));

    private final class_1792 item;
    private final int count;
    private final class_2561 name;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item, int count, class_2561 name) {
        this.item = item;
        this.count = count;
        this.name = name;
    }

    /**
     * Only the count decides emptiness here, whereas in Minecraft an air item also makes a stack
     * empty.
     */
    public boolean method_7960() {
        return count <= 0;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    public class_2561 method_7964() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) components.get(type);
    }

    public <T> void method_57379(class_9331<T> type, T value) {
        components.put(type, value);
    }
}
