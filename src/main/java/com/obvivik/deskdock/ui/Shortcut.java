package com.obvivik.deskdock.ui;

/**
 * One row of the status screen's shortcut grid: a description and up to three key labels, all
 * string ids. A key id of 0 means no key.
 */
public class Shortcut {
    private final int description;
    private final int key1;
    private final int key2;
    private final int key3;
    /**
     * Marks rows whose shortcut belongs to the pro build.
     */
    private final boolean proOnly;

    public Shortcut(int description, int key1, int key2, int key3, boolean proOnly) {
        this.description = description;
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.proOnly = proOnly;
    }

    public int getDescription() {
        return description;
    }

    public int getKey1() {
        return key1;
    }

    public int getKey2() {
        return key2;
    }

    public int getKey3() {
        return key3;
    }

    /**
     * The code never checks key1; only the second and third keys can be absent.
     */
    public boolean hasKey2() {
        return key2 != 0;
    }

    public boolean hasKey3() {
        return key3 != 0;
    }

    public boolean isProOnly() {
        return proOnly;
    }
}
