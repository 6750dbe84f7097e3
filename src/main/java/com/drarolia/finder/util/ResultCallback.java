/*
 * Empty interface with no methods; DetachableResultReceiver holds one as callback.
 */
package com.drarolia.finder.util;

public interface ResultCallback {
}
