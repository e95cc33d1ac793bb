// Stand-in for the IntelliJ Platform's ListFocusTraversalPolicy, written from the plugin's calls.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.List;

public class ListFocusTraversalPolicy extends FocusTraversalPolicy {
    private final List<? extends Component> components;

    public ListFocusTraversalPolicy(@NotNull List<? extends Component> components) {
        this.components = components;
    }

    /**
     * Chooses by list position alone, wrapping round, so it can return a hidden or unfocusable
     * component, which the platform's policy skips.
     */
    private Component at(int i) {
        return components.isEmpty() ? null : components.get(Math.floorMod(i, components.size()));
    }

    public Component getComponentAfter(Container root, Component c) { return at(components.indexOf(c) + 1); }

    public Component getComponentBefore(Container root, Component c) { return at(components.indexOf(c) - 1); }

    public Component getFirstComponent(Container root) { return at(0); }

    public Component getLastComponent(Container root) { return at(-1); }

    public Component getDefaultComponent(Container root) { return at(0); }
}
