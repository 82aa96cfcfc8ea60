package com.zalteto.utils;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class EmptyHolder {
}
