/*
 * Parses a JSON string into an argument map and hands it, with a fresh Reply, to MainActivity's
 * channel. It returns that Reply for the test to read. launch must come first, since the channel
 * gets its handler in onCreate.
 */
package com.sixbict.kilometer;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The Dart side's stand-in: launches the app through its launcher intent and sends method calls
// with JSON arguments through MainActivity's channel.
public final class Dart {
    public static MainActivity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sixbict.kilometer");
        // The class comes from the manifest's launcher entry, so the cast to MainActivity fails if
        // that entry names another activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    public static Reply call(MainActivity app, String method, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, Object> arguments = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // JSONObject.NULL becomes Java null. The lenient parser also accepts input such as
            // {fare:1500}, where 1500 arrives as an Integer.
            arguments.put(key, object.isNull(key) ? null : object.get(key));
        }
        Reply reply = new Reply();
        // A handler that answers later leaves the returned Reply at its initial text until it
        // does.
        app.channel.invokeFromDart(method, arguments, reply);
        return reply;
    }
}
