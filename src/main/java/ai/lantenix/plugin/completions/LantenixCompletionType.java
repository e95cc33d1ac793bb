/*
 * Lists three completion kinds: Inline, AfterLineEnd and Block.
 */
package ai.lantenix.plugin.completions;

public enum LantenixCompletionType {
    Inline, AfterLineEnd, Block
}
