/*
 * Holds purchase records in one static map keyed by string and mirrors the map to a JSON file
 * through Gson. put changes only memory, so a record reaches disk only when save is called later.
 * load clears the map first, which drops anything not yet saved. Both file operations print
 * failures to standard error and return normally instead of throwing.
 */
package com.zenteren.ahprice.client;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Keeps the purchase records by lookup key, and in config/ahprice-purchases.json in the game's
 * folder across restarts.
 */
public final class PurchaseStore {
    private static final Path FILE = Path.of("config", "ahprice-purchases.json");
    /**
     * Captures the generic map type so that Gson rebuilds PurchaseRecord values when reading and
     * uses the same type when writing.
     */
    private static final Type RECORDS_TYPE = new TypeToken<Map<String, PurchaseRecord>>() {}.getType();
    private static final Gson GSON = new Gson();
    private static final Map<String, PurchaseRecord> RECORDS = new HashMap<>();

    private PurchaseStore() {
    }

    /**
     * Replaces the records with those in the file; without a file the store starts empty.
     */
    public static void load() {
        RECORDS.clear();
        if (Files.notExists(FILE)) return;

        try (Reader reader = Files.newBufferedReader(FILE)) {
            Map<String, PurchaseRecord> loaded = GSON.fromJson(reader, RECORDS_TYPE);
            // Gson gives null for an empty file, which leaves the store empty.
            if (loaded != null) RECORDS.putAll(loaded);
        } catch (IOException | JsonParseException e) {
            // Parsing fails before putAll runs, so a malformed file also leaves the store empty.
            System.err.println("Could not read " + FILE + ": " + e);
        }
    }

    public static void save() {
        try {
            // Without this, newBufferedWriter fails while the config folder does not exist yet.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(RECORDS, RECORDS_TYPE, writer);
            }
        } catch (IOException e) {
            System.err.println("Could not write " + FILE + ": " + e);
        }
    }

    public static boolean contains(String key) {
        return RECORDS.containsKey(key);
    }

    public static PurchaseRecord get(String key) {
        return RECORDS.get(key);
    }

    public static void put(String key, long price, long time) {
        RECORDS.put(key, new PurchaseRecord(price, time));
    }
}
