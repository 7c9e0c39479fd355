package com.sixbict.kilometer;

// A recorded reply of the channel, as the Dart side would see it.
public final class Reply implements K0.k_2 {
    public String text = "pending";

    @Override
    public void d(Object result) {
        text = "ok " + result;
    }

    @Override
    public void a(String code, String message, Object details) {
        text = "error " + code + ": " + message;
    }

    @Override
    public void b() {
        text = "not implemented";
    }
}
