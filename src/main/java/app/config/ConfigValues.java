/*
 * Holds two public static mutable strings shared across the app.
 */
package app.config;

public class ConfigValues {
    public static  String appId;
    public static  String tmpPassword;

}
