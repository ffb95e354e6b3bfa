// Stand-in for the host app: what a plug-in tells the host about being unloaded (nothing here).
package meri.pluginsdk;

public class PiUnloadState {
}
