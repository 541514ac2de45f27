/*
 * Binds the list selector to the presenter, user-update and media publish message types.
 */
package app.signal.selector;

/**
 * Roster changes other than joins and leaves: the presenter, a user's details, published media.
 */
public class RosterSelector extends ListSelector {

    public RosterSelector() {
        super("presenter_change", "user_update", "media_publish", "media_republish");
    }
}
