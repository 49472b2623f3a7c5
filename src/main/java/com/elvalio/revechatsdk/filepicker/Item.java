package com.elvalio.revechatsdk.filepicker;

/**
 * One file in the document picker's list: its name, size in bytes and date text.
 */
public class Item {

    private final String name;
    private final long data;
    private final CharSequence date;

    public Item(String name, long data, CharSequence date) {
        this.name = name;
        this.data = data;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public long getData() {
        return data;
    }

    public CharSequence getDate() {
        return date;
    }
}
