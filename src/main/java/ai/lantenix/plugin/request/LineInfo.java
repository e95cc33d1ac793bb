package ai.lantenix.plugin.request;

import lombok.Value;

/**
 * Caret line and column (zero-based) and the document's line count when a request was made.
 */
@Value
public class LineInfo {
    int lineCount;
    int line;
    int column;
}
