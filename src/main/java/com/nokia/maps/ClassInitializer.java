package com.nokia.maps;

/**
 * Loads a public class so that its static block registers the factories its impl expects.
 */
public class ClassInitializer {

    public static void initialize(Class<?> publicClass) {
        try {
            // Passing true forces the static initialiser to run. Using the class's own loader
            // makes sure the same Class object is initialised.
            Class.forName(publicClass.getName(), true, publicClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
