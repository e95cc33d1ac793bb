/*
 * Keeps a cursor into the non-empty inlay lists added for one request. The editor manager adds
 * answers, reads the current list to paint or apply it, and moves the cursor with cycle after
 * checking hasNext or hasPrevious.
 */
package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.completions.LantenixInlayList;
import ai.lantenix.plugin.request.EditorRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;

/**
 * One inline completion request, the inlay lists received for it and which of them is shown.
 */
public class EditorRequestResultList {
    @Getter
    private final @NotNull EditorRequest request;
    private final List<LantenixInlayList> inlayLists = new ArrayList<>();
    /**
     * Starts at 0, the first list. cycle does not bound it, so callers check hasNext or
     * hasPrevious first.
     */
    private int index;

    public EditorRequestResultList(@NotNull EditorRequest request) {
        this.request = request;
    }

    void addAll(@NotNull List<LantenixInlayList> lists) {
        // Empty lists are dropped, so every stored entry has something to show.
        lists.stream().filter(list -> !list.isEmpty()).forEach(inlayLists::add);
    }

    boolean isEmpty() {
        return inlayLists.isEmpty();
    }

    @NotNull
    LantenixInlayList getCurrent() {
        // Precondition: at least one list was added; otherwise ArrayList.get throws.
        return inlayLists.get(index);
    }

    boolean hasNext() {
        // With three lists, index 2 is the last, so hasNext is true only at 0 and 1.
        return index < inlayLists.size() - 1;
    }

    boolean hasPrevious() {
        return index > 0;
    }

    void cycle(int step) {
        index += step;
    }
}
