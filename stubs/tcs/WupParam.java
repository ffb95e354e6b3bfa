// Stand-in for the host app: names the server's servant and function a request goes to.
package tcs;

public class WupParam {

    public String servantName;
    public String funcName;

    public WupParam(String servantName, String funcName) {
        this.servantName = servantName;
        this.funcName = funcName;
    }
}
