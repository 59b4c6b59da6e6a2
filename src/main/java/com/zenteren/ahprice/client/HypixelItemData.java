/*
 * Reads a stack's custom-data compound and its "ExtraAttributes" child to extract the uuid and id
 * strings. Each getter returns an empty Optional at the first missing level. The lookup key
 * prefers the uuid and falls back to a fingerprint string.
 */
package com.zenteren.ahprice.client;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class HypixelItemData {
    private HypixelItemData() {
    }

    public static Optional<class_2487> getRootNbt(class_1799 stack) {
        // A null or empty stack yields no data.
        if (stack == null || stack.method_7960()) return Optional.empty();

        class_9279 component = stack.method_58694(class_9334.field_49628);
        if (component == null) return Optional.empty();

        class_2487 root = component.method_57461();
        return root == null ? Optional.empty() : Optional.of(root);
    }

    public static Optional<class_2487> getExtraAttributes(class_1799 stack) {
        Optional<class_2487> rootOpt = getRootNbt(stack);
        if (rootOpt.isEmpty()) return Optional.empty();

        return rootOpt.get().method_10562("ExtraAttributes");
    }

    public static Optional<String> getUUID(class_1799 stack) {
        Optional<class_2487> extraOpt = getExtraAttributes(stack);
        if (extraOpt.isEmpty()) return Optional.empty();

        Optional<String> uuidOpt = extraOpt.get().method_10558("uuid");
        if (uuidOpt.isEmpty()) return Optional.empty();

        String uuid = uuidOpt.get();
        // A blank uuid counts as missing, so the key falls back to the fingerprint.
        return uuid == null || uuid.isBlank() ? Optional.empty() : Optional.of(uuid);
    }

    public static Optional<String> getItemId(class_1799 stack) {
        Optional<class_2487> extraOpt = getExtraAttributes(stack);
        if (extraOpt.isEmpty()) return Optional.empty();

        Optional<String> idOpt = extraOpt.get().method_10558("id");
        if (idOpt.isEmpty()) return Optional.empty();

        String id = idOpt.get();
        return id == null || id.isBlank() ? Optional.empty() : Optional.of(id);
    }

    /**
     * Joins the item, count, display name, id and full root NBT text with "|", so stacks that
     * differ only in count get different fingerprints.
     */
    public static String getFingerprint(class_1799 stack) {
        StringBuilder sb = new StringBuilder();
        sb.append(stack.method_7909().toString()).append("|");
        sb.append(stack.method_7947()).append("|");
        sb.append(stack.method_7964().getString()).append("|");
        sb.append("id=").append(getItemId(stack).orElse(""));
        sb.append("|");
        getRootNbt(stack).ifPresent(root -> sb.append(root.toString()));
        return sb.toString();
    }

    public static String getLookupKey(class_1799 stack) {
        Optional<String> uuidOpt = getUUID(stack);
        // The "uuid:" and "fp:" prefixes keep the two kinds of key from colliding.
        if (uuidOpt.isPresent()) {
            return "uuid:" + uuidOpt.get();
        }
        return "fp:" + getFingerprint(stack);
    }
}
