// Stand-in for the push SDK (class c.a.w3), which cannot be had here: it only keeps the
// "disable push" flag that the app hands it, so the app and tests can read it back.
package c.a;

public class w3 {
    public static boolean disabled;

    public static void j(boolean disable) {
        disabled = disable;
    }
}
