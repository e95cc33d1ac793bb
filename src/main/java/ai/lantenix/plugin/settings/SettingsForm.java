/*
 * Builds a Swing form on a 12-row, 2-column grid. Rows 0 to 10 each hold a labelled field or a
 * check box spanning both columns, and row 11 holds a spacer. Callers fill the controls through
 * the setters and read them back through the getters. Text fields return raw strings with no
 * parsing or checks. Combo boxes return the selected enum constant, or null when nothing is
 * selected.
 */
package ai.lantenix.plugin.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.PresentableEnum;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

/**
 * Settings page form: host, generation parameters, telemetry and languages.
 */
public class SettingsForm {
    /**
     * Field initializers run before the constructor body, so every control exists when addRow
     * places it.
     */
    private final JTextField hostField = new JTextField();
    private final JComboBox<CandidateNum> candidateNumBox = comboBox(CandidateNum.values());
    private final JTextField temperatureField = new JTextField();
    private final JTextField topKField = new JTextField();
    private final JTextField topPField = new JTextField();
    private final JComboBox<GeneratePreferenceEnum> generatePreferenceBox = comboBox(GeneratePreferenceEnum.values());
    private final JComboBox<LanguageEnum> commentLanguageBox = comboBox(LanguageEnum.values());
    private final JComboBox<LanguageEnum> askLanguageBox = comboBox(LanguageEnum.values());
    private final JComboBox<ThemeEnum> askThemeBox = comboBox(ThemeEnum.values());
    private final JCheckBox triggerByKeyBox = new JCheckBox("Request completions only by shortcut");
    private final JCheckBox telemetryBox = new JCheckBox("Send usage statistics");
    /**
     * The row count must cover every row index the constructor uses, which is 0 through 11. Adding
     * a row means raising this count.
     */
    private final JPanel panel = new JPanel(new GridLayoutManager(12, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));

    public SettingsForm() {
        addRow(0, "Host:", hostField);
        addRow(1, "Candidates:", candidateNumBox);
        addRow(2, "Temperature:", temperatureField);
        addRow(3, "Top K:", topKField);
        addRow(4, "Top P:", topPField);
        addRow(5, "Generation:", generatePreferenceBox);
        addRow(6, "Comment language:", commentLanguageBox);
        addRow(7, "Chat language:", askLanguageBox);
        addRow(8, "Chat theme:", askThemeBox);
        // A null label gives the check box both columns, starting at column 0.
        addRow(9, null, triggerByKeyBox);
        addRow(10, null, telemetryBox);
        // The last row's spacer fills vertically and wants to grow, taking the extra height so the
        // rows above stay packed at the top.
        panel.add(new Spacer(), new GridConstraints(11, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
    }

    /**
     * The label goes in column 0 at a fixed size, and the field goes in column 1, filling
     * horizontally. For example, row 2 "Temperature:" puts the label at (2,0) and the field at
     * (2,1), while row 9 with a null label puts the check box at (9,0) spanning 2 columns.
     */
    private void addRow(int row, @Nullable String label, JComponent field) {
        if (label != null) {
            panel.add(new JLabel(label), new GridConstraints(row, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        }
        panel.add(field, new GridConstraints(row, label == null ? 0 : 1, 1, label == null ? 2 : 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * The combo boxes show each constant's presentable text.
     */
    private static <T extends PresentableEnum> JComboBox<T> comboBox(T[] values) {
        // The box lists the constants in the order of the given array, which is the enum's
        // declaration order for values().
        JComboBox<T> box = new JComboBox<>(values);
        box.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
                // value is null when nothing is selected, which shows as empty text. Otherwise the
                // cast holds because the box only contains constants of T.
                Object text = value == null ? "" : ((PresentableEnum) value).getPresentableText();
                return super.getListCellRendererComponent(list, text, index, selected, focused);
            }
        });
        return box;
    }

    public JComponent getPanel() {
        return panel;
    }

    public CandidateNum getCandidateNum() {
        // Returns null when nothing is selected, for example after setCandidateNum(null).
        return (CandidateNum) candidateNumBox.getSelectedItem();
    }

    public void setCandidateNum(@Nullable CandidateNum candidateNum) {
        // A null value clears the selection.
        candidateNumBox.setSelectedItem(candidateNum);
    }

    public String getTemperatureText() {
        // Returned exactly as typed; whether it is a valid number is left to the caller.
        return temperatureField.getText();
    }

    public void setTemperatureText(String text) {
        temperatureField.setText(text);
    }

    public String getTopKText() {
        return topKField.getText();
    }

    public void setTopKText(String text) {
        topKField.setText(text);
    }

    public String getTopPText() {
        return topPField.getText();
    }

    public void setTopPText(String text) {
        topPField.setText(text);
    }

    public String getHostText() {
        // The host text is also returned unchecked and untrimmed.
        return hostField.getText();
    }

    public void setHostText(String text) {
        hostField.setText(text);
    }

    public boolean getTelemetryEnabled() {
        // Reports the check box as shown, which may differ from the stored setting until the
        // caller saves it.
        return telemetryBox.isSelected();
    }

    public void setTelemetryEnabled(boolean enabled) {
        telemetryBox.setSelected(enabled);
    }

    public boolean getIsTriggerByKey() {
        return triggerByKeyBox.isSelected();
    }

    public void setIsTriggerByKey(boolean triggerByKey) {
        triggerByKeyBox.setSelected(triggerByKey);
    }

    public LanguageEnum getCommentLanguage() {
        // As with the other combo getters, the cast relies on the box holding only LanguageEnum
        // constants, and null means no selection.
        return (LanguageEnum) commentLanguageBox.getSelectedItem();
    }

    public void setCommentLanguage(@Nullable LanguageEnum language) {
        commentLanguageBox.setSelectedItem(language);
    }

    public LanguageEnum getAskLantenixLanguage() {
        return (LanguageEnum) askLanguageBox.getSelectedItem();
    }

    public void setAskLantenixLanguage(@Nullable LanguageEnum language) {
        askLanguageBox.setSelectedItem(language);
    }

    public ThemeEnum getAskLantenixTheme() {
        return (ThemeEnum) askThemeBox.getSelectedItem();
    }

    public void setAskLantenixTheme(@Nullable ThemeEnum theme) {
        askThemeBox.setSelectedItem(theme);
    }

    public GeneratePreferenceEnum getGeneratePreferenceEnum() {
        return (GeneratePreferenceEnum) generatePreferenceBox.getSelectedItem();
    }

    public void setGeneratePreferenceEnum(@Nullable GeneratePreferenceEnum preference) {
        generatePreferenceBox.setSelectedItem(preference);
    }
}
