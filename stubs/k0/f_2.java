// Stand-in for the geolocator plugin's error callback.
package k0;

public interface f_2 {
    void onError(int code);
}
