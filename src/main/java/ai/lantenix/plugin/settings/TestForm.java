/*
 * Builds a Swing panel on a two by two grid: a fixed-size label and a radio button in the top row,
 * and a combo box in the bottom right cell. The constructor runs $$$setupUI$$$. That method first
 * calls createUIComponents to create the combo box, then creates and places the other components.
 * $$$getRootComponent$$$ returns the panel for embedding.
 */
package ai.lantenix.plugin.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Test UI form
 *
 */
public class TestForm {

    //------------------------ UI Components declaration - start

    private JComboBox comboBox1;

    private JRadioButton radioButton1;

    private JPanel panel1;

    //------------------------ UI Components declaration - end

    public TestForm() {
        $$$setupUI$$$();
    }

    /**
     * Runs before the layout code adds comboBox1, so the combo box must exist by then.
     */
    private void createUIComponents() {
        comboBox1 = new JComboBox();
    }

    private void $$$setupUI$$$() {
        createUIComponents();
        panel1 = new JPanel();
        // Two rows and two columns with zero insets; the -1 gaps select the layout's default
        // spacing.
        panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Label");
        // Cell row 0, column 0, with a preferred size of 188 by 16 pixels and fixed sizing both
        // ways.
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(188, 16), null, 0, false));
        radioButton1 = new JRadioButton();
        radioButton1.setText("RadioButton");
        // Cell row 0, column 1; it may shrink or grow horizontally but keeps a fixed height.
        panel1.add(radioButton1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        // Cell row 1, column 1 fills horizontally and can grow in width; cell row 1, column 0
        // stays empty.
        panel1.add(comboBox1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return panel1;
    }
}
