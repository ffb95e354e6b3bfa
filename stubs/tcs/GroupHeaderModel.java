// Stand-in for the host app: a group's header row in the UI library.
package tcs;

public class GroupHeaderModel {

    private final String mTitle;

    public GroupHeaderModel(String title) {
        mTitle = title;
    }

    /** Host side: the text the header row shows. */
    public String getTitle() {
        return mTitle;
    }
}
