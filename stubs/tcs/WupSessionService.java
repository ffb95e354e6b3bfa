// Stand-in for the host app: the session service that gives the values every request carries.
package tcs;

public class WupSessionService {

    private final WupSessionHelper mHelper = new WupSessionHelper();

    public WupSessionHelper getSessionHelper() {
        return mHelper;
    }
}
