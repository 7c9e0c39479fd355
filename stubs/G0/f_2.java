// Stand-in for Play services' location settings states: e GPS usable, f network usable.
package G0;

public final class f_2 {
    public final boolean e;
    public final boolean f;

    public f_2(boolean gpsUsable, boolean networkUsable) {
        this.e = gpsUsable;
        this.f = networkUsable;
    }
}
