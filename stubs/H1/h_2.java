// Stand-in for the geolocator plugin's error codes 1 to 6: f(code) name, e(code) description.
package H1;

public final class h_2 {
    private static final String[] NAMES = {"ACTIVITY_MISSING", "ERROR_WHILE_ACQUIRING_POSITION",
            "LOCATION_SERVICES_DISABLED", "PERMISSION_DEFINITIONS_NOT_FOUND", "PERMISSION_DENIED",
            "PERMISSION_REQUEST_IN_PROGRESS"};
    private static final String[] DESCRIPTIONS = {"The activity is missing.",
            "An error occurred while acquiring the position.", "Location services are disabled.",
            "No location permissions are defined in the manifest.", "Location permission was denied.",
            "A location permission request is already in progress."};

    public static String f(int code) {
        return NAMES[code - 1];
    }

    public static String e(int code) {
        return DESCRIPTIONS[code - 1];
    }
}
