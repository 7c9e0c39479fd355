// Stand-in for a Flutter plugin holder of a pending reply, kept in field f.
package io.flutter.plugin.platform;

public class h_2 {
    public Object f;
}
