/*
 * Binds the list selector to the class lifecycle and shape message types, so each such signal is
 * stored in file order and can be answered by slice.
 */
package app.signal.selector;

/**
 * What happens in the class over time: its start and end, and the drawing on its boards
 * (shape_add / shape_update / shape_del / shape_append / shape_clear, each naming doc_id and page).
 */
public class ClassSelector extends ListSelector {

    public ClassSelector() {
        super("class_start", "class_end", "shape_add", "shape_update", "shape_del", "shape_append",
                "shape_clear");
    }
}
