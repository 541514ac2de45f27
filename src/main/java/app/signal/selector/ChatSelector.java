/*
 * Binds the list selector to three chat message types, so matching signals are kept in arrival
 * order.
 */
package app.signal.selector;

/**
 * Chat control signals: a message taken back, chat forbidden for one user or for all.
 */
public class ChatSelector extends ListSelector {

    public ChatSelector() {
        super("message_remove", "forbid_chat", "forbid_all_change");
    }
}
