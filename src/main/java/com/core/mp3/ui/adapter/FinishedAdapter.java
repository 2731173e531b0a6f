/*
 * Shows finished Fetch downloads as a RecyclerView list, newest first, and forwards each row's
 * taps and menu choices to an IDownloadedListener. Callers feed it Download snapshots: addDownload
 * inserts an unseen id at the top or refreshes a known one, update refreshes a row or drops it by
 * status, and rename swaps the Download kept for an id. Rows are DownloadData wrappers keyed by
 * download id, and every method finds its row by a linear scan on that id. Binding reads the
 * display name and cover path from the request's extras.
 */
package com.core.mp3.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apfolife.star.socialvideodownloader.R;
import com.bumptech.glide.Glide;
import com.core.mp3.listener.IDownloadedListener;
import com.core.mp3.utils.CommonUtils;
import com.santalu.aspectratioimageview.AspectRatioImageView;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2core.Extras;

import java.util.ArrayList;
import java.util.List;

public final class FinishedAdapter extends RecyclerView.Adapter<FinishedAdapter.ViewHolder> {
    /**
     * Used for Glide loads and the popup menu; the bind uses the row view's own context for
     * strings and the delete dialog.
     */
    private Context mContext;
    private final IDownloadedListener actionListener;
    /**
     * Newest first. It holds at most one entry per id, because addDownload is the only method that
     * adds and it searches for the id first.
     */
    private final List<DownloadData> downloads = new ArrayList<>();

    public FinishedAdapter(IDownloadedListener actionListener, Context context) {
        this.actionListener = actionListener;
        this.mContext = context;
    }

    public void addDownload(Download download) {
        DownloadData downloadData = null;
        // Stays -1 unless a match is found; it is read only in the branch for an existing id.
        int position = -1;
        for (int i = 0; i < downloads.size(); i++) {
            DownloadData data = downloads.get(i);
            if (data.id == download.getId()) {
                downloadData = data;
                position = i;
                break;
            }
        }
        if (downloadData == null) {
            downloadData = new DownloadData();
            downloadData.id = download.getId();
            downloadData.download = download;
            // New ids go to index 0, so rows keep reverse arrival order; for example, adding ids 5
            // then 7 gives [7, 5].
            downloads.add(0, downloadData);
            notifyItemInserted(0);
        } else {
            downloadData.download = download;
            // For a known id, the stored snapshot is replaced in place and only that row is
            // rebound, without moving it.
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.finished_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Returns early for RecyclerView.NO_POSITION (-1), which is not a valid list index.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final DownloadData data = downloads.get(position);
        // Missing extras keys fall back to the empty string, so a download without a "name" entry
        // shows an empty title.
        Extras extras = data.download.getRequest().getExtras();
        String coverPath = extras.getString("cover", "");
        String fileName = extras.getString("name", "");
        final Context context = holder.itemView.getContext();
        // The size comes from the download's total byte count and the date from its creation time,
        // each formatted by CommonUtils.
        holder.tvFileSize.setText(CommonUtils.getFormatedFileSize(data.download.getTotal()));
        holder.fileNameView.setText(fileName);
        holder.tvDownloadDate.setText(CommonUtils.formatFileDate(data.download.getCreated()));
        Glide.with(mContext).load(coverPath).into(holder.thumbnailView);

        // Set on every bind so a recycled holder always shows the play button.
        holder.playButton.setVisibility(View.VISIBLE);
        // The lambdas capture this bind's data, so each rebind replaces them with listeners for
        // the row now shown. The thumbnail and the play button trigger the same onPlay call.
        holder.thumbLayout.setOnClickListener(v -> {
            actionListener.onPlay(data.download);
        });
        holder.playButton.setOnClickListener(v -> {
            actionListener.onPlay(data.download);
        });

        holder.btnMore.setOnClickListener(v -> {
            // The popup is built fresh on each tap. Its handler maps each menu id to one listener
            // call; returning true marks the click as handled, and unknown ids return false.
            final PopupMenu popup = new PopupMenu(mContext, v);
            popup.inflate(R.menu.item_downloaded_menu);
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_share:
                        actionListener.onShare(data.download);
                        return true;
                    case R.id.menu_add_queue:
                        actionListener.onAddToQueue(data.download);
                        return true;
                    case R.id.add_to_playlist:
                        actionListener.onAddToPlaylist(data.download);
                        return true;
                    case R.id.menu_add_next:
                        actionListener.onAddToNext(data.download);
                        return true;
                    case R.id.menu_location:
                        actionListener.onLocation(data.download);
                        return true;
                    case R.id.menu_repost:
                        actionListener.onRepost(data.download);
                        return true;
                    case R.id.menu_edit_name:
                        actionListener.onChangeName(data.download);
                        return true;
                    case R.id.menu_open_with:
                        actionListener.onOpenWith(data.download);
                        return true;
                    case R.id.menu_delete:
                        // Delete first asks for confirmation, using the delete_title string
                        // formatted with the file name. Only the positive button calls onDelete;
                        // the adapter does not remove the row here.
                        String title =
                                String.format(
                                        context.getString(R.string.delete_title),
                                        extras.getString("name", ""));
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(title);
                        builder.setPositiveButton(R.string.delete, (dialog, which) -> actionListener.onDelete(data.download))
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        return true;
                    default:
                        return false;
                }
            });
            popup.show();
        });
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    /**
     * Finds the row by id. A REMOVED or DELETED status removes the row; any other status stores
     * the new snapshot, eta and speed, then rebinds the row. An unknown id is ignored, so update
     * never adds rows.
     */
    public void update(Download download, long eta, long downloadedBytesPerSecond) {
        for (int i = 0; i < downloads.size(); i++) {
            DownloadData data = downloads.get(i);
            if (data.id == download.getId()) {
                switch (download.getStatus()) {
                    case REMOVED:
                    case DELETED:
                        // Removing while iterating is sound here because the method returns right
                        // after the switch.
                        downloads.remove(i);
                        notifyItemRemoved(i);
                        break;
                    default:
                        data.download = download;
                        data.eta = eta;
                        data.downloadedBytesPerSecond = downloadedBytesPerSecond;
                        notifyItemChanged(i);
                }
                return;
            }
        }
    }

    /**
     * Matches on the old download's id and stores newDownload without changing data.id, so later
     * lookups still use the old id.
     */
    public void rename(Download oldDownload, Download newDownload) {
        for (int i = 0; i < downloads.size(); i++) {
            DownloadData data = downloads.get(i);
            if (data.id == oldDownload.getId()) {
                data.download = newDownload;
                notifyItemChanged(i);
                return;
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btnMore)
        ImageButton btnMore;
        @BindView(R.id.thumbnail_view)
        AspectRatioImageView thumbnailView;
        @BindView(R.id.thumbLayout)
        CardView thumbLayout;
        @BindView(R.id.fileNameView)
        TextView fileNameView;
        @BindView(R.id.tvDownloadDate)
        TextView tvDownloadDate;
        @BindView(R.id.tvFileSize)
        TextView tvFileSize;
        @BindView(R.id.playButton)
        ImageButton playButton;
        @BindView(R.id.rootView)
        ConstraintLayout rootView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Wrapper for one row. equals and hashCode both use only id, so two wrappers for the same
     * download compare equal whatever snapshot they hold.
     */
    public static class DownloadData {
        public int id;
        public Download download;
        long eta;
        long downloadedBytesPerSecond;

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public String toString() {
            // A wrapper without a download prints as an empty string instead of throwing.
            if (download == null) {
                return "";
            }
            return download.toString();
        }

        @Override
        public boolean equals(Object obj) {
            return obj == this || obj instanceof DownloadData && ((DownloadData) obj).id == id;
        }
    }
}
