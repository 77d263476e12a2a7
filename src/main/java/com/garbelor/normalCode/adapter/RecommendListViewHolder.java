/*
 * Holds the views of one recommended-app item and forwards clicks. The constructor looks up each
 * child view once, and the adapter reads these package-private fields when binding. Clicks on the
 * base layout go to the registered listener with the holder's layout position, and are dropped
 * when no listener is set.
 */
package com.garbelor.normalCode.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonProgressBar;
import com.dalsaria.gonzalez.view.GonTextView;
import com.garbelor.R;

public class RecommendListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    GonRelativeLayout base;
    GonTextView cornerTv;
    GonImageView iconIv;
    GonTextView nameTv;
    GonTextView downloadsTv;
    GonProgressBar progressBar;
    GonRelativeLayout blackBg;
    GonTextView statusTv;

    public RecommendListViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View itemView) {
        base = (GonRelativeLayout) itemView.findViewById(R.id.base);
        cornerTv = (GonTextView) itemView.findViewById(R.id.corner_tv);
        iconIv = (GonImageView) itemView.findViewById(R.id.icon_iv);
        nameTv = (GonTextView) itemView.findViewById(R.id.name_tv);
        downloadsTv = (GonTextView) itemView.findViewById(R.id.downloads_tv);
        progressBar = (GonProgressBar) itemView.findViewById(R.id.progressBar);
        blackBg = (GonRelativeLayout) itemView.findViewById(R.id.black_bg);
        statusTv = (GonTextView) itemView.findViewById(R.id.status_tv);
        base.setOnClickListener(this);
    }

    /**
     * Implemented by RecommendListAdapter, which chooses the action for the clicked position.
     */
    interface OnRecommendListViewHolderClickListener {
        void onRecommendListViewHolderClick(RecommendListViewHolder holder, int position);
    }

    private OnRecommendListViewHolderClickListener listener;

    public void setOnRecommendListViewHolderClickListener(OnRecommendListViewHolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // getLayoutPosition gives the item's position in the current layout, which the adapter
            // uses to index its list.
            listener.onRecommendListViewHolderClick(this, getLayoutPosition());
        }
    }
}
