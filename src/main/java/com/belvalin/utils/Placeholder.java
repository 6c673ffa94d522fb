/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belvalin.utils;

class Placeholder {
}
