package ai.lantenix.plugin.completions;

import java.util.List;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

/**
 * One piece of a completion to show at an editor offset.
 */
@Value
public class LantenixEditorInlay {
    @NotNull LantenixCompletionType type;
    int offset;
    @NotNull List<String> lines;
}
