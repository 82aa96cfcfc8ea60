/*
 * Holds a mutable package-wide default source value, initially "other".
 */
package com.zalteto.utils;

class SourceConstants {
    static String defaultSource = "other";
}
