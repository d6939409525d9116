/*
 * Declares an empty public class StorageKey$ with no fields or methods.
 */
package com.lordeno.mellerex;

public class StorageKey$ {
}
