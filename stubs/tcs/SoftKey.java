// Stand-in for the host app: the key of an installed app sent in requests (name tag 0, package name
// tag 1, version tag 2).
package tcs;

public class SoftKey extends JceStruct {

    public String name = "";
    public String packageName = "";
    public String version = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.writeString(name, 0);
        out.writeString(packageName, 1);
        out.writeString(version, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        name = in.readString(0, false);
        packageName = in.readString(1, false);
        version = in.readString(2, false);
    }
}
