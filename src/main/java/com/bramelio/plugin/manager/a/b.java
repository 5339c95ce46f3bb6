package com.bramelio.plugin.manager.a;

/**
 * Holds the single a_2 instance, created when this class is first used.
 */
final class b {
    static final a_2 aG = new a_2((byte) 0);
}
