package com.bramelio.plugin.manager.a;

/**
 * Holds the single NativeLibraryLoader instance, created when this class is first used.
 */
final class NativeLibraryLoaderHolder {
    /**
     * Class initialization is thread-safe, so every caller sees this one instance.
     */
    static final NativeLibraryLoader INSTANCE = new NativeLibraryLoader();
}
