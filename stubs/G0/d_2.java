// Stand-in for Play services' location settings response: a.f holds the settings states.
package G0;

public final class d_2 {
    public final Result a;

    public d_2(f_2 states) {
        this.a = new Result(states);
    }

    public static final class Result {
        public final f_2 f;

        Result(f_2 states) {
            this.f = states;
        }
    }
}
