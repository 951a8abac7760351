/*
 * RecyclerView adapter that shows each help-and-feedback entry as a title with an optional
 * subtitle and forwards row taps to a ParamAction. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills it from the list by position. Each ViewHolder's click listener looks up
 * the entry at the row's current adapter position and passes it to the action. The list is held by
 * reference, so its size must match what the RecyclerView was told.
 */
package com.belnonex.hidrive.views.help_and_feedback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

import java.util.List;

public class HelpAndFeedBackAdapter extends RecyclerView.Adapter<HelpAndFeedBackAdapter.ViewHolder> {

    private final List<HelpAndFeedBackInfo> helpAndFeedBackInfo;
    private final ParamAction<HelpAndFeedBackInfo> paramAction;

    public HelpAndFeedBackAdapter(List<HelpAndFeedBackInfo> helpAndFeedBackInfo, ParamAction<HelpAndFeedBackInfo> paramAction) {
        this.helpAndFeedBackInfo = helpAndFeedBackInfo;
        this.paramAction = paramAction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_item_help_and_feed_back, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.tvTitle.setText(helpAndFeedBackInfo.get(i).title);
        viewHolder.tvSubTitle.setText(helpAndFeedBackInfo.get(i).subTitle);
        // Rows are recycled, so visibility is set in both branches; otherwise a subtitle hidden
        // for an earlier entry would stay hidden. An empty or null subtitle hides the view.
        if (TextUtils.isEmpty(helpAndFeedBackInfo.get(i).subTitle)) {
            viewHolder.tvSubTitle.setVisibility(View.GONE);
        } else {
            viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return helpAndFeedBackInfo.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvTitle;
        public final TextView tvSubTitle;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the entry matches the row's current
                    // place in the list and not the position it was first bound at.
                    paramAction.execute(helpAndFeedBackInfo.get(getAdapterPosition()));
                }
            });
        }
    }
}
