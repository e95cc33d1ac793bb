/*
 * A button in the IDE's small font whose two getInsets methods both return empty insets, so the
 * button adds no padding around its label.
 */
package ai.lantenix.plugin.toolWindow;

import com.intellij.util.ui.JBUI;

import java.awt.Insets;

import javax.swing.JButton;

import org.jetbrains.annotations.NotNull;

class SmallButton extends JButton {
  public SmallButton(@NotNull String label) {
    super(label);
    setFont(JBUI.Fonts.smallFont());
  }

  @Override
  public Insets getInsets(Insets rv) {
    return getInsets();
  }

  @Override
  public Insets getInsets() {
    return JBUI.emptyInsets();
  }
}
