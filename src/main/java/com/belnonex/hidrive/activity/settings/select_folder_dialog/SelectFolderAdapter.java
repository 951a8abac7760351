/*
 * Shows the chosen auto-upload source folders as a RecyclerView list with a remove button and a
 * warning marker for each row. ListAdapter diffs each submitted list against the previous one
 * using SelectFolderItemCallback, so every change is made by submitting a new list. Removing a row
 * builds a copy of the current list without it, and the owning dialog reads the final selection
 * through getItemsAsDocumentFiles.
 */
package com.belnonex.hidrive.activity.settings.select_folder_dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectFolderAdapter extends ListAdapter<AutoUploadSourceFolder,SelectFolderAdapter.SelectFolderViewHolder> {
    /**
     * Used for validity checks, the warning text, toasts and DocumentFile conversion, so it must
     * stay valid while the adapter is in use.
     */
    private Context context;

    public SelectFolderAdapter(Context context){
        super(new SelectFolderItemCallback());
        this.context = context;
    }

    @NonNull
    @Override
    public SelectFolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectFolderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_select_folder_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectFolderViewHolder holder, int position) {
        AutoUploadSourceFolder source = getItem(position);
        holder.tvContent.setText(source.getFolderName());
        holder.ivRemove.setOnClickListener(view->{
            removeItem(source);
        });

        // isValid(context) is evaluated once for the icon and once for the background. An
        // unavailable folder stays in the list but is shown as visible warning plus invalid
        // background.
        holder.ivWarning.setVisibility(source.isValid(context) ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setBackgroundResource(source.isValid(context) ? R.color.select_folder_valid_item_background : R.color.select_folder_invalid_item_background);
        holder.ivWarning.setOnClickListener(view->{
            // The string resource serves as the format pattern, with the folder name as its single
            // argument.
            showMessage(String.format(Locale.ENGLISH,
                    context.getString(R.string.auto_upload_auto_upload_folder_not_available),source.getFolderName()));
        });
    }

    private void removeItem(AutoUploadSourceFolder source) {
       // getCurrentList is read-only, and ListAdapter ignores a resubmitted instance that is
       // identical to the current one, so a fresh copy is edited and submitted. remove drops only
       // the first element equal to source.
       ArrayList<AutoUploadSourceFolder> list = new ArrayList<AutoUploadSourceFolder>(getCurrentList());
       list.remove(source);
       submitList(list);
    }

    private void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Converts each current item in list order; the dialog uses this to check parent and child
     * overlap with a newly picked folder.
     */
    public final List<DocumentFile> getItemsAsDocumentFiles() {
        return Stream.of(getCurrentList()).map(item -> item.toDocumentFile(context)).toList();
    }

    static class SelectFolderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public ImageView ivRemove;
        public ImageView ivWarning;

        public SelectFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
            ivRemove = itemView.findViewById(R.id.ivRemove);
            ivWarning = itemView.findViewById(R.id.ivWarning);
        }
    }
}
