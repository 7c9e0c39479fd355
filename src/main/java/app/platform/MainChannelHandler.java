/*
 * Turns platform callbacks and named channel calls into Android actions. Four callbacks share one
 * field, target, and each callback casts it to a different type. The location task callback
 * replies through a holder, and the failure callback logs and notifies a listener. The method-call
 * handler runs a method on a MainActivity, and the JSON reply callback forwards a handled flag
 * through another MainChannelHandler. In the method-call path, every outcome goes back through the
 * reply channel: success through d, errors through a, and unmatched names through b. Some actions
 * store the reply channel in the activity, so they give no immediate reply.
 */
package app.platform;

import G0.f_2;

import J0.k_2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.LinearLayout;

import com.sixbict.kilometer.GroupRadioService;
import com.sixbict.kilometer.MainActivity;

import e1.v_2;

import io.flutter.plugin.platform.h_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import o1.m_2;
import o1.n_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class MainChannelHandler implements n_2, J0.b_2, J0.c_2, o1.c_2 {
    /**
     * Holds the context object that the callbacks cast: h_2 in a, k0.f_2 in b, MainActivity in c
     * and MainChannelHandler in x. If the callback does not match the object given at
     * construction, a ClassCastException is thrown.
     */
    public final Object target;
    public final int kind;

    public MainChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Replies whether GPS or network location is usable.
    @Override
    public final void a(k_2 task) {
        // Replies go through the K0.k_2 that is stored in the holder's f field.
        h_2 replyHolder = (h_2) this.target;
        if (!task.b()) {
            ((K0.k_2) replyHolder.f).a(H1.h_2.f(3), H1.h_2.e(3), null);
            return;
        }
        G0.d_2 locationStatus = (G0.d_2) task.a();
        if (locationStatus != null) {
            f_2 flags = locationStatus.a.f;
            boolean networkUsable = true;
            // When flags is null, both values end up false and the reply is false. For example, e
            // false and f true gives networkUsable true, so the reply is true.
            boolean gpsUsable = flags != null ? flags.e : false;
            if (flags == null || !flags.f) {
                networkUsable = false;
            }
            ((K0.k_2) replyHolder.f).d(Boolean.valueOf(gpsUsable || networkUsable));
            return;
        }
        ((K0.k_2) replyHolder.f).a(H1.h_2.f(3), H1.h_2.e(3), null);
    }

    @Override
    public final void b(Exception exc) {
        // The exception is not inspected. Every failure produces the same log line and the same
        // onError(2) call.
        k0.f_2 locationErrorListener = (k0.f_2) this.target;
        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        locationErrorListener.onError(2);
    }

    @Override
    public final void c(m_2 methodCall, K0.k_2 replyChannel) {
        // The cast happens before the try, so a target of the wrong type throws out of c and does
        // not become a NATIVE_ERROR reply.
        MainActivity mainActivity = (MainActivity) this.target;
        try {
            // A null method name skips the switch and reaches replyChannel.b() at the end.
            String method = methodCall.f;
            if (method != null) {
                // The hash only narrows the case. The equals check confirms the name, and a string
                // with the same hash but a different name breaks out to replyChannel.b().
                switch (method.hashCode()) {
                    case -1683205224:
                        if (method.equals("pickGroupAudio")) {
                            // Only one picker may be pending. A second call while
                            // audioPickCallback is set ends in a NATIVE_ERROR reply carrying this
                            // message.
                            if (mainActivity.audioPickCallback != null) {
                                throw new IllegalStateException("Audio picker already open");
                            }
                            // No reply is sent here. The reply channel is left in
                            // audioPickCallback for later, under request code 410.
                            mainActivity.audioPickCallback = replyChannel;
                            try {
                                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                                intent.setType("audio/*");
                                intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"audio/mpeg", "audio/mp4", "audio/x-m4a"});
                                intent.addCategory("android.intent.category.OPENABLE");
                                mainActivity.startActivityForResult(intent, 410);
                                return;
                            } catch (Exception e) {
                                // Clearing the callback before rethrowing means a failed launch
                                // does not block later picks with "Audio picker already open". The
                                // rethrown exception becomes a NATIVE_ERROR reply.
                                mainActivity.audioPickCallback = null;
                                throw e;
                            }
                        }
                        break;
                    case -1359067490:
                        if (method.equals("minimize")) {
                            mainActivity.moveTaskToBack(true);
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case -1353157756:
                        if (method.equals("stopSpeech")) {
                            TextToSpeech textToSpeech = mainActivity.tts;
                            if (textToSpeech != null) {
                                textToSpeech.stop();
                            }
                            MediaPlayer mediaPlayer = mainActivity.mediaPlayer;
                            if (mediaPlayer != null) {
                                // A released player cannot be reused, so both the player reference
                                // and currentAudio are cleared even when the player was already
                                // null.
                                mediaPlayer.release();
                            }
                            mainActivity.mediaPlayer = null;
                            mainActivity.currentAudio = null;
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case -1282997059:
                        if (method.equals("openLocationMap")) {
                            Number latitudeArg = (Number) methodCall.c("latitude");
                            // A missing coordinate becomes NaN. Every comparison with NaN is
                            // false, so a missing value fails the range check. For example,
                            // latitude 16.8 and longitude 96.1 pass and give q=16.8,96.1, while
                            // latitude 91 throws.
                            double latitude = latitudeArg != null ? latitudeArg.doubleValue() : Double.NaN;
                            Number longitudeArg = (Number) methodCall.c("longitude");
                            double longitude = longitudeArg != null ? longitudeArg.doubleValue() : Double.NaN;
                            boolean validLocation = -90.0d <= latitude && latitude <= 90.0d;
                            if (validLocation) {
                                validLocation = -180.0d <= longitude && longitude <= 180.0d;
                            }
                            if (!validLocation) {
                                throw new IllegalArgumentException("Invalid location");
                            }
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://maps.google.com/?q=" + latitude + "," + longitude)));
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case -406775694:
                        if (method.equals("overlayStop")) {
                            LinearLayout linearLayout = mainActivity.overlayLayout;
                            if (linearLayout != null) {
                                // The view is removed only when it exists. Afterwards, the layout
                                // and both text references are nulled, so a repeated stop is
                                // harmless.
                                mainActivity.windowManagerProvider.get().removeView(linearLayout);
                            }
                            mainActivity.overlayLayout = null;
                            mainActivity.primaryText = null;
                            mainActivity.secondaryText = null;
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case -396962337:
                        if (method.equals("chatListeningStart")) {
                            // On Android 13 and above, the notification permission is requested
                            // with code 303. The service is started at once, without waiting for
                            // the user's answer.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                mainActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 303);
                            }
                            // Missing title, message or channel arguments are put into the intent
                            // as null extras.
                            mainActivity.startForegroundService(new Intent(mainActivity, GroupRadioService.class).putExtra("title", (String) methodCall.c("title")).putExtra("message", (String) methodCall.c("message")).putExtra("channel", (String) methodCall.c("channel")));
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case -16192199:
                        if (method.equals("overlayUpdate")) {
                            Number fare = (Number) methodCall.c("fare");
                            Number distance = (Number) methodCall.c("distance");
                            String status = (String) methodCall.c("status");
                            // Missing arguments fall back to "ON TRIP", "Ks" and "km". Fare,
                            // distance and both colour strings are passed on as they are, null
                            // included.
                            if (status == null) {
                                status = "ON TRIP";
                            }
                            String currency = (String) methodCall.c("currency");
                            if (currency == null) {
                                currency = "Ks";
                            }
                            String distanceUnit = (String) methodCall.c("distanceUnit");
                            mainActivity.updateDisplay(fare, distance, status, currency, distanceUnit == null ? "km" : distanceUnit);
                            mainActivity.applyColors((String) methodCall.c("primaryColor"), (String) methodCall.c("secondaryColor"));
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 274842098:
                        if (method.equals("overlayStart")) {
                            // The overlay is shown first, and then it receives the same display
                            // update and colours that overlayUpdate applies.
                            mainActivity.showOverlay();
                            Number fare = (Number) methodCall.c("fare");
                            Number distance = (Number) methodCall.c("distance");
                            String status = (String) methodCall.c("status");
                            if (status == null) {
                                status = "ON TRIP";
                            }
                            String currency = (String) methodCall.c("currency");
                            if (currency == null) {
                                currency = "Ks";
                            }
                            String distanceUnit = (String) methodCall.c("distanceUnit");
                            mainActivity.updateDisplay(fare, distance, status, currency, distanceUnit == null ? "km" : distanceUnit);
                            mainActivity.applyColors((String) methodCall.c("primaryColor"), (String) methodCall.c("secondaryColor"));
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 304346049:
                        if (method.equals("overlayIsGranted")) {
                            // Replies with the current overlay permission state and changes
                            // nothing.
                            replyChannel.d(Boolean.valueOf(Settings.canDrawOverlays(mainActivity)));
                            return;
                        }
                        break;
                    case 340428063:
                        if (method.equals("openAppDownload")) {
                            try {
                                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.rides.example/download")));
                                replyChannel.d(Boolean.TRUE);
                                return;
                            } catch (Exception ignored) {
                                replyChannel.a("website", "No browser available", null);
                                return;
                            }
                        }
                        break;
                    case 551265612:
                        if (method.equals("composeVerificationSms")) {
                            String phone = (String) methodCall.c("phone");
                            if (phone == null) {
                                phone = "";
                            }
                            String message = (String) methodCall.c("message");
                            if (message == null) {
                                message = "";
                            }
                            // matches() needs the whole string to fit, so the phone must be +959
                            // followed by 7 to 9 digits. For example, +95912345678 passes and
                            // 0912345678 fails.
                            Pattern phonePattern = Pattern.compile("\\+959[0-9]{7,9}");
                            if (!phonePattern.matcher(phone).matches()) {
                                throw new IllegalArgumentException("Invalid phone number");
                            }
                            // The message must be RIDES, then REGISTER or RESET, then exactly 32
                            // lowercase hex digits. Uppercase hex fails.
                            Pattern messagePattern = Pattern.compile("RIDES (REGISTER|RESET) [a-f0-9]{32}");
                            if (!messagePattern.matcher(message).matches()) {
                                throw new IllegalArgumentException("Invalid verification message");
                            }
                            // SENDTO with smsto only opens a composer with the number and body
                            // filled in. The reply is sent once the composer is launched.
                            mainActivity.startActivity(new Intent("android.intent.action.SENDTO", Uri.fromParts("smsto", phone, null)).putExtra("sms_body", message));
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 684441696:
                        if (method.equals("openStoreUpdate")) {
                            String storeUrl = (String) methodCall.c("url");
                            Uri storeUri = Uri.parse(storeUrl != null ? storeUrl : "");
                            // A null url becomes empty, has no scheme and is rejected. An explicit
                            // port such as :443 fails, because getPort then is not -1. Only the id
                            // query parameter is checked, so extra parameters such as hl still
                            // pass.
                            if (!Objects.equals(storeUri.getScheme(), "https") || !Objects.equals(storeUri.getHost(), "play.google.com") || storeUri.getUserInfo() != null || storeUri.getPort() != -1 || storeUri.getFragment() != null || !Objects.equals(storeUri.getPath(), "/store/apps/details") || !Objects.equals(storeUri.getQueryParameter("id"), "com.blueride.myanmarkilo")) {
                                throw new IllegalArgumentException("Invalid store link");
                            }
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW", storeUri));
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 685800062:
                        if (method.equals("prepareAlerts")) {
                            // Same request as in chatListeningStart, but with code 301. The reply
                            // is TRUE whatever the user decides.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                mainActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 301);
                            }
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 788826069:
                        if (method.equals("speakMessage")) {
                            String language = (String) methodCall.c("language");
                            if (language == null) {
                                // An absent language becomes en-US. When ttsReady is false,
                                // nothing is spoken and the reply is false.
                                language = "en-US";
                            }
                            Locale locale = Locale.forLanguageTag(language);
                            if (mainActivity.ttsReady) {
                                TextToSpeech languageTts = mainActivity.tts;
                                // A negative setLanguage result means the language is missing or
                                // unsupported. A null engine is treated as LANG_NOT_SUPPORTED.
                                boolean languageSet = (languageTts != null ? languageTts.setLanguage(locale) : TextToSpeech.LANG_NOT_SUPPORTED) >= 0;
                                if (!languageSet) {
                                    // After an unsupported language, the engine is switched to
                                    // English before the fallback text is spoken.
                                    TextToSpeech englishTts = mainActivity.tts;
                                    if (englishTts != null) {
                                        englishTts.setLanguage(Locale.ENGLISH);
                                    }
                                }
                                TextToSpeech speaker = mainActivity.tts;
                                // If tts is null, nothing is spoken, yet the reply can still be
                                // true because it reports only ttsReady.
                                if (speaker != null) {
                                    // the fallback text is spoken when the requested language is unavailable
                                    String speech = languageSet ? (String) methodCall.c("speech") : (String) methodCall.c("fallback");
                                    if (speech == null) {
                                        speech = "";
                                    }
                                    // QUEUE_FLUSH drops speech that is still pending, so a new
                                    // message cuts off the previous one.
                                    speaker.speak(speech, TextToSpeech.QUEUE_FLUSH, null, "trip-message");
                                }
                            }
                            // The reply reflects engine readiness, not whether speech actually
                            // started.
                            replyChannel.d(Boolean.valueOf(mainActivity.ttsReady));
                            return;
                        }
                        break;
                    case 885464206:
                        if (method.equals("openReceipt")) {
                            String receiptUrl = (String) methodCall.c("url");
                            Uri receiptUri = Uri.parse(receiptUrl != null ? receiptUrl : "");
                            // A URI without a scheme gives null, which the list does not contain,
                            // so it is rejected.
                            boolean allowedScheme = Arrays.asList("https", "http").contains(receiptUri.getScheme());
                            if (allowedScheme) {
                                String host = receiptUri.getHost();
                                // Needs a non-empty host and no user info before the path is
                                // checked.
                                if (host != null && host.length() != 0 && receiptUri.getUserInfo() == null) {
                                    // The path must end in /receipts/ followed by exactly 48
                                    // lowercase hex digits. A trailing slash fails, and the query
                                    // and fragment are not checked.
                                    Pattern receiptPattern = Pattern.compile(".*/receipts/[a-f0-9]{48}");
                                    String path = receiptUri.getPath();
                                    if (path == null) {
                                        path = "";
                                    }
                                    if (receiptPattern.matcher(path).matches()) {
                                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", receiptUri));
                                        replyChannel.d(Boolean.TRUE);
                                        return;
                                    }
                                }
                            }
                            // Every failed check reaches this throw, which becomes a NATIVE_ERROR
                            // reply.
                            throw new IllegalArgumentException("Invalid receipt link");
                        }
                        break;
                    case 1021231679:
                        if (method.equals("overlayPermission")) {
                            boolean canDrawOverlays = Settings.canDrawOverlays(mainActivity);
                            if (!canDrawOverlays) {
                                // When the permission is missing, the settings screen opens and
                                // the reply is false. The reply reports the state from before the
                                // user acts.
                                mainActivity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + mainActivity.getPackageName())));
                            }
                            replyChannel.d(Boolean.valueOf(canDrawOverlays));
                            return;
                        }
                        break;
                    case 1027508977:
                        if (method.equals("openWebsite")) {
                            try {
                                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.rides.example")));
                                replyChannel.d(Boolean.TRUE);
                                return;
                            } catch (Exception ignored) {
                                replyChannel.a("website", "No browser available", null);
                                return;
                            }
                        }
                        break;
                    case 1053848692:
                        if (method.equals("composeSosSms")) {
                            String phone = (String) methodCall.c("phone");
                            if (phone == null) {
                                phone = "";
                            }
                            String message = (String) methodCall.c("message");
                            if (message == null) {
                                message = "";
                            }
                            // The phone may have a leading plus, then 7 to 15 digits. The message
                            // must start with "SOS · " and be at most 2000 characters.
                            Pattern phonePattern = Pattern.compile("\\+?[0-9]{7,15}");
                            if (!phonePattern.matcher(phone).matches() || !message.startsWith("SOS · ") || message.length() > 2000) {
                                throw new IllegalArgumentException("Invalid SOS message");
                            }
                            // Validation runs before this check, so bad input never touches
                            // permissionCallback. Only one SOS composer may be pending.
                            if (mainActivity.permissionCallback != null) {
                                throw new IllegalStateException("SMS already open");
                            }
                            // The reply is deferred and held in permissionCallback under request
                            // code 411. A failed launch clears it and rethrows.
                            mainActivity.permissionCallback = replyChannel;
                            try {
                                mainActivity.startActivityForResult(new Intent("android.intent.action.SENDTO", Uri.fromParts("smsto", phone, null)).putExtra("sms_body", message), 411);
                                return;
                            } catch (Exception e) {
                                mainActivity.permissionCallback = null;
                                throw e;
                            }
                        }
                        break;
                    case 1312221150:
                        if (method.equals("dialPhone")) {
                            String phone = (String) methodCall.c("phone");
                            if (phone == null) {
                                phone = "";
                            }
                            Pattern phonePattern = Pattern.compile("\\+?[0-9]{7,15}");
                            if (!phonePattern.matcher(phone).matches()) {
                                throw new IllegalArgumentException("Invalid phone number");
                            }
                            // ACTION_DIAL only opens the dialer with the number filled in. It does
                            // not place the call.
                            mainActivity.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", phone, null)));
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 1511215845:
                        if (method.equals("chatListeningStop")) {
                            // The reply is TRUE whether or not the service was running.
                            mainActivity.stopService(new Intent(mainActivity, GroupRadioService.class));
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 1764748047:
                        if (method.equals("waitingAlert")) {
                            Object arguments = methodCall.g;
                            // The whole argument object is passed on. Anything that is not a Map
                            // is replaced by an empty map.
                            Map map = arguments instanceof Map ? (Map) arguments : null;
                            if (map == null) {
                                map = Collections.emptyMap();
                            }
                            // The whole argument map is passed on, not individual keys.
                            mainActivity.showWaitingWarning(map);
                            replyChannel.d(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 1772950011:
                        if (method.equals("saveReceipt")) {
                            Object receiptPath = methodCall.c("path");
                            // A missing path throws NullPointerException here, and a non-String
                            // path fails the cast. Both become NATIVE_ERROR replies.
                            Objects.requireNonNull(receiptPath);
                            // The reply value is whatever saveImageToGallery returns.
                            replyChannel.d(mainActivity.saveImageToGallery((String) receiptPath));
                            return;
                        }
                        break;
                    case 2085872363:
                        if (method.equals("playGroupAudio")) {
                            String audio = (String) methodCall.c("audio");
                            if (audio == null) {
                                audio = "";
                            }
                            // Looping is on only when the argument is exactly Boolean.TRUE. A
                            // missing value or a string "true" plays once. A missing audio
                            // argument is passed as an empty string.
                            replyChannel.d(mainActivity.playAudio(audio, Objects.equals(methodCall.c("loop"), Boolean.TRUE)));
                            return;
                        }
                        break;
                }
            }
            // Reached when the method name is null or no case matched.
            replyChannel.b();
        } catch (Exception e) {
            // Validation and launch exceptions all end here with the NATIVE_ERROR code and the
            // exception's message, which may be null.
            replyChannel.a("NATIVE_ERROR", e.getMessage(), null);
        }
    }

    @Override
    public final void x(Object obj) {
        // Two hops are needed: this object's target is another MainChannelHandler, and that
        // object's target is the v_2 that receives the flag.
        MainChannelHandler outer = (MainChannelHandler) this.target;
        boolean handled = false;
        if (obj != null) {
            try {
                // getBoolean throws when the key is missing or not a boolean, and a null message
                // never reaches it. In both cases handled stays false and a.(false) is still
                // called.
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((v_2) outer.target).a(handled);
    }
}
