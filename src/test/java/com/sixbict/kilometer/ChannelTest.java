/*
 * Checks the replies that Dart would see, partly through Dart.call and partly by driving
 * MainChannelHandler directly. The handler's first constructor argument picks its role, and each
 * direct test builds that role with stubbed tasks, settings states, callbacks and replies.
 */
package com.sixbict.kilometer;

import static org.junit.Assert.assertEquals;

import G0.d_2;
import G0.f_2;

import J0.k_2;

import app.platform.MainChannelHandler;

import e1.v_2;

import io.flutter.plugin.platform.h_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Test
    public void minimizeUnknownMethodAndRejectedInput() throws Exception {
        MainActivity app = Dart.launch();
        assertEquals("ok true", Dart.call(app, "minimize", "{}").text);
        assertEquals("not implemented", Dart.call(app, "fly", "{}").text);
        // A six-digit number is rejected with an error before anything is dialled.
        assertEquals("error NATIVE_ERROR: Invalid phone number", Dart.call(app, "dialPhone", "{phone:'123456'}").text);
    }

    @Test
    public void locationCheckAnswersUsableOrDisabledError() {
        Reply reply = new Reply();
        h_2 holder = new h_2();
        holder.f = reply;
        MainChannelHandler handler = new MainChannelHandler(1, holder);
        // Role 1 answers true when either GPS or network is usable. A successful task with no
        // states answers false, and a failed task gives the location-disabled error.
        handler.a(new k_2(true, new d_2(new f_2(false, true))));
        assertEquals("ok true", reply.text);
        handler.a(new k_2(true, new d_2(new f_2(true, false))));
        assertEquals("ok true", reply.text);
        handler.a(new k_2(true, new d_2(null)));
        assertEquals("ok false", reply.text);
        handler.a(new k_2(false, null));
        assertEquals("error LOCATION_SERVICES_DISABLED: Location services are disabled.", reply.text);
    }

    @Test
    public void failedLastLocationReportsCodeTwo() {
        List<Integer> codes = new ArrayList<>();
        // Role 2 turns a failure of any exception type into error code 2 on the callback.
        new MainChannelHandler(2, (k0.f_2) codes::add).b(new IllegalStateException());
        assertEquals(List.of(2), codes);
    }

    @Test
    public void keyEventReplyPassesOnHandled() throws Exception {
        List<Boolean> handled = new ArrayList<>();
        // Role 3 reads "handled" from the message and passes it through role 4 to the key-event
        // response. A missing flag, or a null message, passes false.
        MainChannelHandler handler = new MainChannelHandler(3, new MainChannelHandler(4, (v_2) handled::add));
        handler.x(new JSONObject("{handled:true}"));
        handler.x(new JSONObject("{}"));
        handler.x(null);
        assertEquals(List.of(true, false, false), handled);
    }
}
