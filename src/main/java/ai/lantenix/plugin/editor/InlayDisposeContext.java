package ai.lantenix.plugin.editor;

/**
 * Why inlays were removed or replaced.
 */
public enum InlayDisposeContext {
    UserAction,
    CaretChange,
    SelectionChange,
    IdeCompletion,
    Typing,
    Cycling
}
