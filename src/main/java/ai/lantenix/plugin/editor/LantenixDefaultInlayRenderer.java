/*
 * Holds the lines and completion type of one inlay and answers the inlay model's size and paint
 * calls from them, using the plain font of the editor's color scheme. Width is the widest line,
 * height is one editor line per content line, and painting draws each line one line height below
 * the one before. The inlay back-reference is set by the caller after the inlay model creates the
 * inlay.
 */
package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.completions.LantenixCompletionType;
import ai.lantenix.plugin.request.EditorRequest;
import ai.lantenix.plugin.request.EditorRequestUtil;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paints the lines of one inlay as grey text in the editor font.
 */
@Getter
public class LantenixDefaultInlayRenderer implements LantenixInlayRenderer {
    private final @NotNull List<String> contentLines;
    private final @NotNull LantenixCompletionType type;
    @Setter
    private @Nullable Inlay<LantenixInlayRenderer> inlay;

    public LantenixDefaultInlayRenderer(@NotNull List<String> contentLines, @NotNull LantenixCompletionType type) {
        this.contentLines = contentLines;
        this.type = type;
    }

    /**
     * Rewrites the lines' indentation to the request's tabs or spaces.
     */
    public static @NotNull List<String> replaceLeadingTabs(@NotNull List<String> lines, @NotNull EditorRequest request) {
        // Converts leading indentation using the request's tab setting and tab width.
        return EditorRequestUtil.fixIndentation(lines, request.isUseTabIndents(), request.getTabWidth());
    }

    @Override
    public int calcWidthInPixels(@NotNull Inlay inlay) {
        FontMetrics metrics = inlay.getEditor().getContentComponent().getFontMetrics(font(inlay.getEditor()));
        // Never less than 1 pixel: no lines, or only empty strings, give a width of 0, which is
        // raised to 1.
        return Math.max(1, contentLines.stream().mapToInt(metrics::stringWidth).max().orElse(0));
    }

    @Override
    public int calcHeightInPixels(@NotNull Inlay inlay) {
        // Empty content still takes one line height; for example, three lines in an editor with
        // 17-pixel lines give 51 pixels.
        return Math.max(1, contentLines.size()) * inlay.getEditor().getLineHeight();
    }

    @Override
    public void paint(@NotNull Inlay inlay, @NotNull Graphics g, @NotNull Rectangle targetRegion, @NotNull TextAttributes textAttributes) {
        Editor editor = inlay.getEditor();
        g.setColor(Color.GRAY);
        g.setFont(font(editor));
        for (int i = 0; i < contentLines.size(); i++) {
            // The baseline of line i is the region top plus i line heights plus the font ascent,
            // so each line's text sits inside its own line slot.
            g.drawString(contentLines.get(i), targetRegion.x, targetRegion.y + i * editor.getLineHeight() + editor.getAscent());
        }
    }

    private static Font font(@NotNull Editor editor) {
        // The font is looked up on every call, so a changed scheme font takes effect at the next
        // layout or paint.
        return editor.getColorsScheme().getFont(EditorFontType.PLAIN);
    }
}
