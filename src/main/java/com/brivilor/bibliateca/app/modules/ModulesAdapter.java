/*
 * RecyclerView adapter that shows a list of DownloadLink entries, one item_download_link row each.
 * Each holder fills its row through bind, which reads the entry from the adapter's list by
 * position; this is why the holder is an inner class tied to its adapter. Clicks on the download
 * button are passed to the RecycleViewInterface listener as the row position.
 */
package com.brivilor.bibliateca.app.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.subscription.RecycleViewInterface;
import com.brivilor.bibliateca.utils.Prefs;

import java.util.List;

public class ModulesAdapter extends RecyclerView.Adapter<ModulesAdapter.DownloadLinkViewHolder>{
  private Context context;
  private final List<DownloadLink> items;
  private final RecycleViewInterface listener;
  private Prefs prefs;

  public ModulesAdapter(Context context, List<DownloadLink> items,
                         RecycleViewInterface listener)
  {
    this.items = items;
    this.context = context;
    this.listener = listener;
    // A Prefs instance is built from the context passed to this constructor.
    this.prefs = new Prefs(context);
  }

  public class DownloadLinkViewHolder extends RecyclerView.ViewHolder {
    TextView moduleName;
    TextView moduleType;
    ImageButton downloadFile;
    ImageButton premiumImage;

    public DownloadLinkViewHolder(@NonNull View itemView) {
      super(itemView);
      moduleName = (TextView) itemView.findViewById(R.id.module_name);
      moduleType = (TextView) itemView.findViewById(R.id.module_type);
      downloadFile = (ImageButton) itemView.findViewById(R.id.id_file_download);
      premiumImage = (ImageButton) itemView.findViewById(R.id.id_premium);
    }

    public void bind(int pos, RecycleViewInterface listener) {
      DownloadLink item = items.get(pos);
      moduleName.setText(item.name);
      moduleType.setText(item.type);

      // Premium entries lose the download button entirely, while free entries hide the premium
      // marker instead.
      if (item.isPremium) {
        downloadFile.setEnabled(false);
        downloadFile.setVisibility(View.GONE);

      } else {
        premiumImage.setVisibility(View.GONE);
      }

      // The listener receives the position captured when the row was bound.
      downloadFile.setOnClickListener(view
          -> listener.onItemClick(pos));
    }
  }

  @NonNull
  @Override
  public DownloadLinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new DownloadLinkViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_download_link, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ModulesAdapter.DownloadLinkViewHolder holder, int position) {
    holder.bind(position, listener);
  }

  @Override
  public int getItemCount() {
    // There is one row per list entry, so an empty list shows no rows.
    return items.size();
  }
}
