/*
 * Shows the downloadable modules listed in the bundled asset modules_links.json in a RecyclerView.
 * setupView parses the asset into sections keyed by the JSON property names, each holding its
 * DownloadLink entries, plus one flat list of every link. It then hands both lists to a fresh
 * MyAdapter, and notifyDataChange reruns that same path. Downloads go through the system
 * DownloadManager: beginDownload stores the id of the latest queued request, and
 * onDownloadComplete shows a toast when a completion broadcast carries that id. The receiver is
 * registered in onCreateView on API 26 and later and unregistered in onDestroy under the same
 * condition.
 */
package com.brivilor.bibliateca.app.modules;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.Prefs;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllModulesFragment extends Fragment {
  Prefs prefs;
  View view;
  /**
   * Both lists are fields and are cleared before each setupView call loads the asset's entries.
   */
  private List<Section> sectionList = new ArrayList<>();
  private ArrayList<DownloadLink> downloadLinkList = new ArrayList<>();
  /**
   * Holds the id returned by DownloadManager.enqueue for the most recent request. Each new request
   * overwrites it, so only the latest download's completion triggers the toast.
   */
  private long downloadID;
  /**
   * Guards onDestroy so that unregisterReceiver is called only after a matching registration.
   */
  private boolean receiverRegistered;
  RecyclerView recyclerView;
  MyAdapter downloadAdapter;

  /**
   * Creates the fragment with an empty argument Bundle.
   */
  public static AllModulesFragment newInstance()
  {
    AllModulesFragment fragment = new AllModulesFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_all_modules, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The receiver is registered on the host activity, not the fragment, so it must be
      // unregistered from that same activity.
      getActivity().registerReceiver(onDownloadComplete,
          new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
      receiverRegistered = true;
    }

    setupView();

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  public void notifyDataChange() {
    setupView();
  }

  private void setupView()
  {
    // Prefs is rebuilt on every call, so each refresh reads the current stored values.
    prefs = new Prefs(requireContext());

    loadJsonData(); // load json data

    // A new adapter is created on each call, over the same two list objects that loadJsonData has
    // just refilled.
    downloadAdapter = new MyAdapter(requireContext(), sectionList, downloadLinkList, link -> {
      // called when a download button is clicked
    });

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext())); // Set LayoutManager for Main RecyclerView
    recyclerView.setAdapter(downloadAdapter);
  }

  private void loadJsonData() {
    sectionList.clear();
    downloadLinkList.clear();
    try {
      // Reads the whole asset into memory. The buffer is sized by available() and filled by one
      // read call before being decoded as UTF-8.
      InputStream is = getActivity().getAssets().open("modules_links.json");
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      String json = new String(buffer, "UTF-8");

      JSONObject jsonObject = new JSONObject(json);
      // Expects download_links to be an object whose property names are section titles and whose
      // values are arrays of entries with name, url, type and isPremium.
      JSONObject downloadLinksObject = jsonObject.getJSONObject("download_links");

      Iterator<String> keys;
      keys = downloadLinksObject.keys();

      // Sections follow the key order given by JSONObject.keys(). For example,
      // {"Português":[a,b],"English":[c]} gives two sections and the flat list a, b, c.
      while ( keys.hasNext() ) {
        String key = keys.next();
        List<DownloadLink> innerItems = new ArrayList<>();

        for(int i = 0; i < downloadLinksObject.getJSONArray(key).length(); i++) {
          JSONObject dl = downloadLinksObject.getJSONArray(key).getJSONObject(i);
          String moduleName = dl.getString("name");
          String fileUrl = dl.getString("url");
          String moduleType = dl.getString("type");
          boolean isPremium = dl.getBoolean("isPremium");

          DownloadLink downloadLink = new DownloadLink(moduleName, fileUrl, moduleType, isPremium);
          innerItems.add(downloadLink); // Inner items

          // Also collect it in the flat list of all module download links
          downloadLinkList.add(downloadLink);
        }

        // Add section with its module download links as inner items
        sectionList.add(new Section(key, innerItems));
      }

    } catch (Exception e) {
      // Any read or parse error stops loading at that point. Sections and links added before the
      // error stay in the lists.
      e.printStackTrace();
    }
  }

  /**
   * Unlike loadJsonData, this expects download_links to be a flat array and returns its entries in
   * array order. On error it logs and returns whatever was parsed before the failure, which may be
   * an empty list.
   */
  private List<DownloadLink> parseDownloadLinksFromJson(String jsonFileName) {
    List<DownloadLink> downloadLinks = new ArrayList<>();
    try {
      InputStream is = getActivity().getAssets().open(jsonFileName);
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      String json = new String(buffer, "UTF-8");

      JSONObject jsonObject = new JSONObject(json);

      JSONArray jsonArray = jsonObject.getJSONArray("download_links");

      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
        String moduleName = jsonObject1.getString("name");
        String fileUrl = jsonObject1.getString("url");
        String moduleType = jsonObject1.getString("type");
        boolean isPremium = jsonObject1.getBoolean("isPremium");

        DownloadLink downloadLink = new DownloadLink(moduleName, fileUrl, moduleType, isPremium);
        downloadLinks.add(downloadLink);
      }

    } catch (Exception e) {
      Log.e("TAG", "Error parsing JSON", e);
    }
    return downloadLinks;
  }

  private void beginDownload(String fileUrl, File file) {
    // The request writes straight to the given file with no visible notification. It is allowed
    // over metered and roaming networks and does not need the device to be charging.
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl))
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        .setDestinationUri(Uri.fromFile(file))
        .setRequiresCharging(false)
        .setAllowedOverMetered(true)
        .setAllowedOverRoaming(true);

    // get download service and enqueue file
    DownloadManager manager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    downloadID = manager.enqueue(request);
  }

  private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      //Fetching the download id received with the broadcast
      long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

      //Checking if the received broadcast is for our enqueued download by matching download id
      if (downloadID == id) {
        Toast.makeText(getActivity(), "Baixado com sucesso!", Toast.LENGTH_LONG).show();
      }
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    // the receiver is only registered on API 26+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && receiverRegistered) {
      requireActivity().unregisterReceiver(onDownloadComplete);
      receiverRegistered = false;
    }
  }
}
