// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.config;

import com.pdftron.pdf.dialog.ViewModePickerDialogFragment;

/**
 * The viewer's options. The stand-in shows one read-only document, so of these only the toolbar
 * title is used.
 */
public class ViewerConfig {
    final String toolbarTitle;

    private ViewerConfig(Builder builder) {
        this.toolbarTitle = builder.toolbarTitle;
    }

    public static class Builder {
        private String toolbarTitle;

        public Builder multiTabEnabled(boolean enabled) { return this; }

        public Builder showAnnotationsList(boolean show) { return this; }

        public Builder showUserBookmarksList(boolean show) { return this; }

        public Builder showOutlineList(boolean show) { return this; }

        public Builder showCropOption(boolean show) { return this; }

        public Builder showSaveCopyOption(boolean show) { return this; }

        public Builder annotationsListEditingEnabled(boolean enabled) { return this; }

        public Builder thumbnailViewEditingEnabled(boolean enabled) { return this; }

        public Builder showEditPagesOption(boolean show) { return this; }

        public Builder showAnnotationToolbarOption(boolean show) { return this; }

        public Builder showFormToolbarOption(boolean show) { return this; }

        public Builder showPrintOption(boolean show) { return this; }

        public Builder openUrlCachePath(String path) { return this; }

        public Builder documentEditingEnabled(boolean enabled) { return this; }

        public Builder showCloseTabOption(boolean show) { return this; }

        public Builder showViewLayersToolbarOption(boolean show) { return this; }

        public Builder hideViewModeItems(ViewModePickerDialogFragment.ViewModePickerItems[] items) { return this; }

        public Builder showEditMenuOption(boolean show) { return this; }

        public Builder toolManagerBuilder(ToolManagerBuilder toolManagerBuilder) { return this; }

        public Builder showFillAndSignToolbarOption(boolean show) { return this; }

        public Builder showToolbarSwitcher(boolean show) { return this; }

        public Builder toolbarTitle(String title) {
            this.toolbarTitle = title;
            return this;
        }

        public Builder imageInReflowEnabled(boolean enabled) { return this; }

        public ViewerConfig build() {
            return new ViewerConfig(this);
        }
    }
}
