/*
 * Keeps one DownloadData per download in the list that backs the rows, so a list index is also the
 * adapter position. update replaces the row whose id matches or appends a new one, remove drops
 * it, and each change fires the matching notify call. onBindViewHolder reads the stored download,
 * eta and speed back out.
 */
package com.core.mp3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.ui.adapter.FinishedAdapter.DownloadData;
import com.core.mp3.utils.Utils;
import com.tonyodev.fetch2.Download;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists running and queued downloads in enqueue order, one row per download id, with name,
 * progress, ETA and speed.
 */
public final class InProgressAdapter extends RecyclerView.Adapter<InProgressAdapter.ViewHolder> {
    private final List<DownloadData> downloads = new ArrayList<>();

    /** Refreshes the row of this id, or adds it at the end. */
    public void update(Download download, long eta, long downloadedBytesPerSecond) {
        // A fresh object on every call, so the row always holds the latest download, eta and speed
        // rather than a changed copy of the old one.
        DownloadData data = new DownloadData();
        data.id = download.getId();
        data.download = download;
        data.eta = eta;
        data.downloadedBytesPerSecond = downloadedBytesPerSecond;
        // indexOf finds the row through DownloadData's equals. A new id gives -1 and is appended,
        // so rows keep the order of each download's first update. Example: updates for ids 7, 3, 7
        // give rows [7, 3], and the second 7 replaces position 0 and notifies item 0.
        int position = downloads.indexOf(data);
        if (position < 0) {
            downloads.add(data);
            notifyItemInserted(downloads.size() - 1);
        } else {
            downloads.set(position, data);
            notifyItemChanged(position);
        }
    }

    public void remove(Download download) {
        DownloadData data = new DownloadData();
        data.id = download.getId();
        // The probe carries only the id; an id with no row is ignored.
        int position = downloads.indexOf(data);
        if (position >= 0) {
            downloads.remove(position);
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DownloadData data = downloads.get(position);
        Context context = holder.itemView.getContext();
        // Clamps a negative progress to 0, so neither the bar nor the percent text shows a value
        // below zero.
        int progress = Math.max(0, data.download.getProgress());
        // The display name comes from the request's extras under "name"; when that extra is
        // missing, the row shows empty text.
        holder.name.setText(data.download.getRequest().getExtras().getString("name", ""));
        holder.progressBar.setProgress(progress);
        holder.percent.setText(context.getString(R.string.download_percent, progress));
        holder.eta.setText(Utils.getETAString(context, data.eta));
        holder.speed.setText(Utils.getDownloadSpeedString(context, data.downloadedBytesPerSecond));
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ProgressBar progressBar;
        final TextView percent;
        final TextView eta;
        final TextView speed;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_progress_name);
            progressBar = view.findViewById(R.id.pb_progress);
            percent = view.findViewById(R.id.tv_progress_percent);
            eta = view.findViewById(R.id.tv_progress_eta);
            speed = view.findViewById(R.id.tv_progress_speed);
        }
    }
}
