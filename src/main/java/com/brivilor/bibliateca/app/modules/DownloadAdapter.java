/*
 * Adapter for a RecyclerView that can mix two row kinds: a header row inflated from
 * lista_hinos_header and a download row inflated from item_download_link. The row kind is picked
 * by the runtime type of the value the map returns for the row position: a LanguageHeader gives a
 * header, anything else gives an item. Item rows show a link's name and type. For premium entries
 * they hide the download button, otherwise they hide the premium image, and clicks are reported to
 * the listener by position.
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

import java.util.HashMap;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private HashMap<String, List<DownloadLink>> items;
  private final RecycleViewInterface listener;

  /**
   * These view-type codes are returned by getItemViewType and checked in onCreateViewHolder.
   */
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ITEM = 1;

  public DownloadAdapter(Context context, HashMap<String, List<DownloadLink>> items,
                         RecycleViewInterface listener)
  {
    this.context = context;
    this.items = items;
    this.listener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    if (items.get(position) instanceof LanguageHeader)
      return TYPE_HEADER;
    else
      return TYPE_ITEM;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == TYPE_HEADER) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_hinos_header, parent, false);
      return new HeaderViewHolder(v);
    } else {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_link, parent, false);
      return new DownloadAdapter.ItemViewHolder(v);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The branch is chosen by the holder class made in onCreateViewHolder. A position bound to a
    // HeaderViewHolder must hold a LanguageHeader, and any other position must hold a
    // DownloadLink, or the cast fails.
    if (holder instanceof HeaderViewHolder) {
      // header rows carry the language name
      LanguageHeader currentItem = (LanguageHeader) items.get(position);
      ((HeaderViewHolder) holder).headerText.setText(currentItem.language);
    }

    else {
      DownloadLink currentItem = (DownloadLink) items.get(position);
      ((ItemViewHolder) holder).moduleName.setText(currentItem.name);
      ((ItemViewHolder) holder).moduleType.setText(currentItem.type);

      // Premium rows lose the download button, and free rows lose the premium image instead.
      if (currentItem.isPremium) {
        ((ItemViewHolder) holder).downloadFile.setEnabled(false);
        ((ItemViewHolder) holder).downloadFile.setVisibility(View.GONE);
        
      } else {
        ((ItemViewHolder) holder).premiumImage.setVisibility(View.GONE);
      }

      ((ItemViewHolder) holder).downloadFile.setOnClickListener(view
          -> listener.onItemClick(position));

    }

  }

  @Override
  public int getItemCount() {
    // The row count is the number of map entries.
    return items.size();
  }

  static class HeaderViewHolder extends RecyclerView.ViewHolder {
    TextView headerText;

    public HeaderViewHolder(@NonNull View itemView) {
      super(itemView);
      headerText = (TextView) itemView.findViewById(R.id.header);
    }
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {
    TextView moduleName;
    TextView moduleType;
    ImageButton downloadFile;
    ImageButton premiumImage;

    public ItemViewHolder(@NonNull View itemView) {
      super(itemView);
      moduleName = (TextView) itemView.findViewById(R.id.module_name);
      moduleType = (TextView) itemView.findViewById(R.id.module_type);
      downloadFile = (ImageButton) itemView.findViewById(R.id.id_file_download);
      premiumImage = (ImageButton) itemView.findViewById(R.id.id_file_delete);
    }
  }
}
