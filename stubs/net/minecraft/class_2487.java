// Stand-in for Minecraft's NBT compound (class_2487), not the real game.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public class class_2487 {
    /** Sorted, so toString lists the entries in a stable order. */
    private final Map<String, Object> entries = new TreeMap<>();

    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    public void method_10566(String key, class_2487 value) {
        entries.put(key, value);
    }

    public Optional<class_2487> method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? Optional.of(compound) : Optional.empty();
    }

    public Optional<String> method_10558(String key) {
        return entries.get(key) instanceof String string ? Optional.of(string) : Optional.empty();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) ->
            copy.entries.put(key, value instanceof class_2487 compound ? compound.method_10553() : value));
        return copy;
    }

    @Override
    public String toString() {
        // Minecraft prints a compound as SNBT, such as {id:"X"}, while this prints a Java map,
        // such as {id=X}.
        return entries.toString();
    }
}
