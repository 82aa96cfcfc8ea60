/*
 * Declares an empty package-private type with no members.
 */
package com.zalteto.utils;

class CacheStats {
}
