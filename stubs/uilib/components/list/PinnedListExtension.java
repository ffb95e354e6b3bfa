// Stand-in for the host app: the UI library's optional extension of a pinned list (the plug-in
// passes none).
package uilib.components.list;

public interface PinnedListExtension {
}
