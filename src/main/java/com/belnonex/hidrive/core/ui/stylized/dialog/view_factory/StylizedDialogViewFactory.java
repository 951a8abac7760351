package com.belnonex.hidrive.core.ui.stylized.dialog.view_factory;

import android.view.View;

import com.belnonex.hidrive.core.ui.stylized.dialog.SavingStateView;

/**
 * Factory for creating custom view for {@link StylizedDialog}
 * <p/>
 * Looks like MyFactory:
 * <pre><code>
 *     public class MyFactory implements StylizedDialogViewFactory<MyCustomView> {
 *
 *         @Override
 *           public MyCustomView create() {
 *               return new MyCustomView();
 *           }
 *       }
 *       </code>
 * </pre>
 * Look up also {@link StylizedDialog}
 */
public interface StylizedDialogViewFactory<V extends View & SavingStateView> {
    /**
     * The result must be both a View and a SavingStateView, as the generic bound requires.
     */
    V create();
}
