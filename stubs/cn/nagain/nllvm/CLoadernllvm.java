/*
 * Stand-in for the runtime of the app's code protector, which is not in these sources. The real
 * one holds the bodies of the native methods of MainActivity, MainActivity$1 and MainActivity$2;
 * this one loads nothing, so those methods have no body here and MainActivity cannot open its page.
 */
package cn.nagain.nllvm;

public class CLoadernllvm {
    public static void load() {
    }
}
