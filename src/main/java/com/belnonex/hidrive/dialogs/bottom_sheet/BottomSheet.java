/*
 * Bottom sheet dialog fragment that shows a title above a list of IBottomSheetItem rows supplied
 * through BottomSheetAdapter. setupDialog inflates the layout and sets it as the dialog content.
 * It then hooks its callback into the enclosing BottomSheetBehavior, wires the RecyclerView and
 * writes the title. A flag is set in onSaveInstanceState and cleared in onResume. While it is set,
 * item clicks are dropped and the hidden-state auto-dismiss is skipped, so dismiss and click
 * handling do not run after the fragment state has been saved. Dismissal notifies two optional
 * listeners in a fixed order.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.IBottomSheetItem;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends BottomSheetDialogFragment
{
    public static final String TAG = "bottomSheetDialogFragment";

    /**
     * Created with an empty list so items can be set before the dialog exists; both item setters
     * replace its contents.
     */
    private BottomSheetAdapter bottomSheetAdapter = new BottomSheetAdapter( new ArrayList<IBottomSheetItem>() );

    /**
     * Both are optional; notifyAboutDismiss calls showMessageOnDismissListener first, then
     * dismissListener.
     */
    private OnDismissListener dismissListener, showMessageOnDismissListener;
    private BottomSheetItemClickListener bottomSheetItemClickListener;

    private String title;

    /**
     * Stays absent until setupBehaviorCallback finds a BottomSheetBehavior on the content view's
     * parent.
     */
    private Optional<BottomSheetBehavior> behavior = Optional.absent();

    /**
     * By default, dragging the sheet to STATE_HIDDEN dismisses the fragment.
     */
    private boolean dismissWhenHiddenState = true;
    private boolean saveInstanceStateWasCalled = false;

    public void setShowMessageOnDismissListener( OnDismissListener showMessageOnDismissListener )
    {
        this.showMessageOnDismissListener = showMessageOnDismissListener;
    }

    /**
     * Runs the action only when the behavior is already known, that is after setupDialog found
     * one; otherwise the action is dropped and not deferred.
     */
    public void getBehaviour( final ParamAction<BottomSheetBehavior> action )
    {
        if ( behavior.isPresent() )
        {
            action.execute( behavior.get() );
        }
    }

    public void dismissWhenHiddenState()
    {
        this.dismissWhenHiddenState = true;
    }

    public void doNotDismissWhenHiddenState()
    {
        this.dismissWhenHiddenState = false;
    }

    @Override
    public void setupDialog( Dialog dialog, int style )
    {
        super.setupDialog( dialog, style );

        View contentView = View.inflate( getContext(), R.layout.fragment_bottom_sheet, null );

        dialog.getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );

        dialog.setContentView( contentView );

        // Has to follow setContentView, because the behavior is read from the layout params of the
        // parent that contentView gets when it is attached.
        setupBehaviorCallback( contentView );

        initListItems( contentView );

        initViews( contentView );
    }

    @Override
    public void onSaveInstanceState( final Bundle outState )
    {
        super.onSaveInstanceState( outState );
        saveInstanceStateWasCalled = true;
    }

    private void initViews( final View contentView )
    {
        TextView title = (TextView)contentView.findViewById( R.id.title );
        // The title is read only here, so calling setTitle after setupDialog does not change the
        // shown text.
        title.setText( this.title );
    }

    @Override
    public void onResume()
    {
        // Cleared before the dialog is resized and the superclass resumes, so clicks and
        // auto-dismiss work again once the fragment is back in the foreground.
        saveInstanceStateWasCalled = false;

        setUpDialogSize();

        super.onResume();
    }

    private void setUpDialogSize()
    {
        ViewGroup.LayoutParams lp = getDialog().getWindow().getAttributes();

        // Large screens get the fixed width from bottom_sheet_width; all other screens use the
        // full width.
        if ( new ScreenConfiguration().large( getContext() ) )
        {
            lp.width = getContext().getResources().getDimensionPixelSize( R.dimen.bottom_sheet_width );
        }
        else
        {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The attributes object came from getAttributes and is a WindowManager.LayoutParams, so
        // the cast back holds.
        getDialog().getWindow().setAttributes( (android.view.WindowManager.LayoutParams)lp );
    }

    public void initListItems( View contentView )
    {
        RecyclerView recyclerView = (RecyclerView)contentView.findViewById( com.belnonex.hidrive.core.R.id.recyclerView );
        // Clicks are forwarded only while no state save is pending; bottomSheetItemClickListener
        // must be set before a click arrives, since it is called without a null check.
        bottomSheetAdapter.setSheetOnItemClick( new BottomSheetItemClickListener()
        {
            @Override
            public void onItemClick( final BottomSheetItem item )
            {
                if ( !saveInstanceStateWasCalled )
                {
                    bottomSheetItemClickListener.onItemClick( item );
                }
            }
        } );
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager( new LinearLayoutManager( getContext() ) );
        recyclerView.setAdapter( bottomSheetAdapter );
    }

    private void setupBehaviorCallback( final View contentView )
    {
        final View parent = (View)contentView.getParent();
        // Assumes the parent is a child of a CoordinatorLayout; any other layout params would make
        // this cast fail.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)parent.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();

        if ( behavior != null && behavior instanceof BottomSheetBehavior )
        {
            this.behavior = Optional.of( (BottomSheetBehavior)behavior );
            this.behavior.get().setBottomSheetCallback( bottomSheetBehaviorCallback );
        }
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback()
            {

                @Override
                public void onStateChanged( @NonNull View bottomSheet, int newState )
                {
                    // Dismisses only when hidden-state dismissal is enabled, the sheet reached
                    // STATE_HIDDEN and no state save is pending.
                    if ( shouldDismiss( newState ) && !saveInstanceStateWasCalled )
                    {
                        dismiss();
                    }
                }

                @Override
                public void onSlide( @NonNull View bottomSheet, float slideOffset )
                {
                    // Use it if you want to process a slide event
                }
            };

    public void setTitle( String title )
    {
        this.title = title;
    }

    public void setDismissListener( final OnDismissListener dismissListener )
    {
        this.dismissListener = dismissListener;
    }

    public void setBottomSheetItemClickListener( BottomSheetItemClickListener bottomSheetItemClickListener )
    {
        this.bottomSheetItemClickListener = bottomSheetItemClickListener;
    }

    /**
     * showMessageOnDismissListener runs before dismissListener; either may be null and is then
     * skipped.
     */
    private void notifyAboutDismiss()
    {
        if ( showMessageOnDismissListener != null )
        {
            showMessageOnDismissListener.onDismiss();
        }

        if ( dismissListener != null )
        {
            dismissListener.onDismiss();
        }
    }

    /**
     * Behaves exactly like updateBottomSheetItems: both replace the adapter's contents and redraw.
     */
    public void setBottomSheetItems( final List<IBottomSheetItem> items )
    {
        bottomSheetAdapter.updateItems( items );
    }

    public void updateBottomSheetItems( final List<IBottomSheetItem> items )
    {
        bottomSheetAdapter.updateItems( items );
    }

    @Override
    public void onDismiss( final DialogInterface dialog )
    {
        super.onDismiss( dialog );
        // Listeners are notified after the superclass has processed the dismissal.
        notifyAboutDismiss();
    }

    private boolean shouldDismiss( final int newState )
    {
        // For example, after doNotDismissWhenHiddenState a drag to STATE_HIDDEN returns false here
        // and the fragment stays.
        return dismissWhenHiddenState && newState == BottomSheetBehavior.STATE_HIDDEN;
    }

    public interface OnDismissListener
    {
        void onDismiss();
    }
}
