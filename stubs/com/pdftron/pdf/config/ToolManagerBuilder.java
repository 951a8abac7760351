// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.config;

import com.pdftron.pdf.tools.ToolManager;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class ToolManagerBuilder {
    private final Set<ToolManager.ToolMode> disabledToolModes = EnumSet.noneOf(ToolManager.ToolMode.class);

    public static ToolManagerBuilder from() {
        return new ToolManagerBuilder();
    }

    public ToolManagerBuilder disableToolModes(ToolManager.ToolMode... toolModes) {
        disabledToolModes.addAll(Arrays.asList(toolModes));
        return this;
    }
}
