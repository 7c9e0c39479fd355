package com.sixbict.kilometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start: mvn -q test -Dtest=Start -Dcalls='minimize {}; overlayStart {"fare": 1500}'
// launches the app and prints the reply to each call (a method name, then JSON arguments).
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        MainActivity app = Dart.launch();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] parts = call.trim().split("\\s+", 2);
            if (!parts[0].isEmpty()) {
                System.out.println(parts[0] + " -> " + Dart.call(app, parts[0], parts.length > 1 ? parts[1] : "{}").text);
            }
        }
    }
}
