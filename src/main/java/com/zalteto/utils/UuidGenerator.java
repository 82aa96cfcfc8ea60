package com.zalteto.utils;

import java.util.UUID;

public class UuidGenerator {

    /**
     * Random version 4 UUID in its 36-character hyphenated text form.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
