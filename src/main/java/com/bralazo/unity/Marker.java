/*
 * Declares no methods or constants; implementing it only adds the type.
 */
package com.bralazo.unity;

public interface Marker {
}
