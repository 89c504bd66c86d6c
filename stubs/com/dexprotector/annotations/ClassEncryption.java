// Stand-in for the DexProtector marker annotation; it does nothing.
package com.dexprotector.annotations;

public @interface ClassEncryption {
}
