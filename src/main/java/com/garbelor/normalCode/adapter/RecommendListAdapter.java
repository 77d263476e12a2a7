/*
 * Binds recommended-app beans to grid items and turns clicks into launch, download, pause, resume
 * or install actions. setAppList supplies both the data and the Context, which must be an Activity
 * because binding casts it. onCreateViewHolder inflates with that context and registers the
 * adapter as each holder's click listener. Binding reads each app's state from the DownloadManager
 * singleton to choose which overlays show, and onRecommendListViewHolderClick acts on that same
 * entry.
 */
package com.garbelor.normalCode.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalsaria.phrike.core.DownloadManager;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.umeng.analytics.MobclickAgent;
import com.garbelor.R;
import com.garbelor.normalCode.bean.RecommendAppBean;
import com.garbelor.normalCode.util.AppUtil;
import com.garbelor.normalCode.util.LogUtil;

import java.util.List;

public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListViewHolder> implements RecommendListViewHolder.OnRecommendListViewHolderClickListener {
    /**
     * Full list from the server bean; only the first AppUtil.MAX_LIST_SIZE items are shown.
     */
    private List<RecommendAppBean.ApplistBean> appList;
    private Context context;

    public RecommendListAdapter() {

    }

    /**
     * Replaces the data and then marks each index from 0 to size-1 as changed; with a null list
     * nothing is notified.
     */
    public void setAppList(List<RecommendAppBean.ApplistBean> appList, Context context) {
        this.appList = appList;
        this.context = context;
        notifyOwn();
    }

    private void notifyOwn() {
        if (appList == null) {
            return;
        }
        for (int i = 0; i < appList.size(); i++) {
            notifyItemChanged(i);
        }
    }

    public List<RecommendAppBean.ApplistBean> getAppList() {
        return appList;
    }

    @Override
    public RecommendListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the context from setAppList; getItemCount is 0 until a list is set, so holders are
        // created only after that.
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_list_item, parent, false);
        RecommendListViewHolder recommendListViewHolder = new RecommendListViewHolder(view);
        recommendListViewHolder.setOnRecommendListViewHolderClickListener(this);
        return recommendListViewHolder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecommendListViewHolder holder, int position) {
        if (appList == null) {
            return;
        }
        // Stops binding once the activity is finishing, so no Glide load starts for a closing
        // screen.
        if (((Activity) context).isFinishing()) {
            return;
        }
        RecommendAppBean.ApplistBean mData = appList.get(position);
        holder.nameTv.setText(mData.getTitle());
        Glide.with(context)
                .load(mData.getAppico())
                .crossFade()
                .into(holder.iconIv);
        // The label is the hot string followed by the download count.
        holder.downloadsTv.setText(context.getResources().getText(R.string.hot) + mData.getDownnum());

        // Installed apps show the corner label and the plain count. Other apps hide the corner and
        // take their overlay state from the download entry.
        if (mData.isInstall()) {
            holder.cornerTv.setVisibility(View.VISIBLE);
            holder.blackBg.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadsTv.setVisibility(View.VISIBLE);
        } else {
            holder.cornerTv.setVisibility(View.GONE);
            DownloadEntry downloadEntry = DownloadManager.getInstance().queryDownloadEntry(mData.getAppid());
            if (downloadEntry != null) {
                LogUtil.e("xcc", "entry.status:" + downloadEntry.status);
                // Each status only changes some views; idle and a missing entry hide the overlay
                // an earlier binding may have left. Statuses not listed here leave the holder
                // unchanged.
                switch (downloadEntry.status) {

                    case idle:
                        holder.blackBg.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadsTv.setVisibility(View.VISIBLE);
                        break;
                    case waiting:
                        holder.blackBg.setVisibility(View.VISIBLE);
                        holder.statusTv.setText(R.string.waiting);
                        break;
                    case connecting:
                    case downloading:
                    case start:
                        holder.blackBg.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadsTv.setVisibility(View.GONE);
                        holder.progressBar.setProgress((int) downloadEntry.progress);
                        break;
                    case paused:
                        holder.blackBg.setVisibility(View.VISIBLE);
                        holder.statusTv.setText(R.string.paused);
                        break;
                    case completed:
                        holder.blackBg.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(100);
                        holder.statusTv.setText(R.string.installing);
                        break;
                    default:
                        break;
                }
            } else {
                holder.blackBg.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadsTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (appList == null) {
            return 0;
        }
        // Caps the count at AppUtil.MAX_LIST_SIZE; a shorter list shows in full.
        return appList.size() >= AppUtil.MAX_LIST_SIZE ? AppUtil.MAX_LIST_SIZE : appList.size();
    }

    @Override
    public void onRecommendListViewHolderClick(RecommendListViewHolder holder, int position) {
        // The position comes from getLayoutPosition in the holder and indexes the same list used
        // for binding.
        RecommendAppBean.ApplistBean mData = appList.get(position);
        if (mData.isInstall()) {
            AppUtil.runApp(context, mData.getPackname());
        } else {
            DownloadEntry downloadEntry = DownloadManager.getInstance().queryDownloadEntry(mData.getAppid());
            if (downloadEntry == null) {
                // A click on an app with no entry logs an analytics event and queues a new
                // download built from the bean's fields.
                MobclickAgent.onEvent(context, "download_dsyygj");
                DownloadEntry downloadEntryTemp = new DownloadEntry(mData.getAppid(), mData.getUrl(),
                        mData.getPackname(), mData.getMd5v(), mData.getContentLength().intValue(),
                        mData.getDownloadReUrl(), mData.getDownloadReUrl2(),mData.getTitle(),
                        mData.getAppico(), mData.getBanben(), mData.getAppcode());
                // The position is stored as a string on the entry, so item 3 stores "3"; an
                // existing entry gets the current position again on each click.
                downloadEntryTemp.setExtraInfo(position + "");
                DownloadManager.getInstance().add(downloadEntryTemp);
            } else {
                downloadEntry.setExtraInfo(position + "");
                LogUtil.e("xcc", "entry.status:" + downloadEntry.status);
                // Clicks toggle the download: stopped states resume, active states pause, and a
                // completed download installs from its filePath when that is non-empty.
                switch (downloadEntry.status) {
                    case idle:
                    case paused:
                    case pauseding:
                        DownloadManager.getInstance().resume(downloadEntry);
                        break;
                    case completed:
                        if (!TextUtils.isEmpty(downloadEntry.filePath)) {
                            AppUtil.install(context, downloadEntry.filePath);
                        }
                        break;
                    case waiting:
                    case start:
                    case connecting:
                    case downloading:
                    case resumed:
                        DownloadManager.getInstance().pause(downloadEntry);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
