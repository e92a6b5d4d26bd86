package org.jalvivik.tools;

public final class Util {

    private Util() {}

    /**
     * @throws IllegalArgumentException if the argument is null
     */
    public static void guardNotNull(final Object object) {
        // Only null is refused. Empty strings and other values pass.
        if (object == null) {
            throw new IllegalArgumentException("Null argument");
        }
    }
}
