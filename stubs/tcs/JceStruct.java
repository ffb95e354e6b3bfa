// Stand-in for the host app: the base of a struct in the host's small tag-and-type binary format
// (JceOutputStream / JceInputStream).
package tcs;

public abstract class JceStruct {

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    public String className() {
        return getClass().getSimpleName();
    }

    public String fullClassName() {
        return getClass().getName();
    }

    public void display(StringBuilder sb, int indentLevel) {
    }
}
