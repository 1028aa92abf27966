/*
 * Declares an empty public final class with no fields or methods.
 */
package com.vallemex.photo;

public final class PlaceholderHolder
{
}
