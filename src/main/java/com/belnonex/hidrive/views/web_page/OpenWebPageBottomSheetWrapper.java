/*
 * Builds a bottom sheet listing every installed app that can view the given URL. The list is
 * computed once, in the constructor, from FileProcessingManager. Each entry wraps an
 * OpenWebPageAppCommand for its app. A click closes the sheet and then runs that entry's command.
 * Callers may set a title and must call show to display it.
 */
package com.belnonex.hidrive.views.web_page;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheet;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheetItemClickListener;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.IBottomSheetItem;

import java.util.List;

public class OpenWebPageBottomSheetWrapper {

    /**
     * Created with the wrapper and filled in by the constructor, so show and setTitle always act
     * on a sheet that already has its items.
     */
    private final BottomSheet bottomSheet = new BottomSheet();
    private final Context context;
    private final String url;

    public OpenWebPageBottomSheetWrapper(Context context, String url) {
        this.context = context;
        this.url = url;

        // context and url must be assigned before this call, because createItems reads both;
        // moving these lines above the assignments would query with nulls.
        this.bottomSheet.setBottomSheetItems(createItems());
        // The listener field is already set here: Java runs field initializers before the
        // constructor body, even when they appear below it in the source.
        this.bottomSheet.setBottomSheetItemClickListener(bottomSheetItemClickListener);
    }

    private final BottomSheetItemClickListener bottomSheetItemClickListener = new BottomSheetItemClickListener() {
        @Override
        public void onItemClick(BottomSheetItem bottomSheetItem) {
            // The sheet is dismissed before the command starts the other app's activity, so it is
            // not left open behind it.
            bottomSheet.dismiss();
            bottomSheetItem.execute();
        }
    };

    private List<IBottomSheetItem> createItems() {
        // The items are a snapshot taken at construction; apps installed or removed later do not
        // appear until a new wrapper is built.
        List<ResolveInfo> list = FileProcessingManager.getExternalApplicationsForViewing(context, url);

        return createExternalAppBottomSheetItems(list);
    }

    public void show(FragmentManager fragmentManager, String tag) {
        bottomSheet.show(fragmentManager, tag);
    }

    public void setTitle(String title) {
        bottomSheet.setTitle(title);
    }

    /**
     * Maps the resolved apps to items one for one and keeps their order; an empty list yields a
     * sheet with no entries.
     */
    private List<IBottomSheetItem> createExternalAppBottomSheetItems(List<ResolveInfo> list) {
        return Stream.of(list)
                .map(new Function<ResolveInfo, IBottomSheetItem>() {
                    @Override
                    public IBottomSheetItem apply(ResolveInfo value) {
                        return createMenuItem(value);
                    }
                })
                .collect(Collectors.toList());
    }

    private BottomSheetItem createMenuItem(ResolveInfo value) {
        // Both icon and label are loaded through the package manager for each app as the item is
        // built.
        Drawable icon = value.loadIcon(context.getPackageManager());
        String label = value.loadLabel(context.getPackageManager()).toString();

        return new BottomSheetItem(icon, label, new OpenWebPageAppCommand(context, value, url));
    }
}
