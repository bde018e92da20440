/*
 * Stand-in for the Cocos2d-x engine's Java-to-JS bridge. The real one evaluates a script in the
 * game's JS engine; this one has no JS engine and prints each script it is given.
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        System.out.println("JS <- " + value);
        // Returns a fixed 0 where the engine's native evalString returns its own result.
        return 0;
    }
}
