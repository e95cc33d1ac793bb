// Stand-in for the IntelliJ Platform's BuildNumber, written from the plugin's calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public final class BuildNumber {
    private final String productCode;
    private final int[] components;

    public BuildNumber(@NotNull String productCode, int... components) {
        this.productCode = productCode;
        this.components = components;
    }

    public static @NotNull BuildNumber fromString(@NotNull String s) {
        int dash = s.indexOf('-');
        String[] parts = s.substring(dash + 1).split("\\.");
        int[] c = new int[parts.length];
        // Every part must be a plain integer here, so a part such as SNAPSHOT or * throws
        // NumberFormatException, which the platform's parser accepts.
        for (int i = 0; i < c.length; i++) c[i] = Integer.parseInt(parts[i]);
        return new BuildNumber(dash < 0 ? "" : s.substring(0, dash), c);
    }

    public @NotNull String getProductCode() { return productCode; }

    public int getBaselineVersion() { return components[0]; }

    public @NotNull String asStringWithoutProductCode() {
        StringBuilder sb = new StringBuilder();
        for (int c : components) sb.append(sb.length() == 0 ? "" : ".").append(c);
        return sb.toString();
    }

    @Override
    public String toString() {
        return productCode.isEmpty() ? asStringWithoutProductCode() : productCode + "-" + asStringWithoutProductCode();
    }
}
