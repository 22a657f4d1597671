/*
 * Drives a RecyclerView of downloadable modules grouped into sections, where each section takes
 * one header row followed by one row per item, and every position lookup walks the sections in
 * order. Each item row shows the module name, a type label and download, premium and delete
 * buttons, whose state depends on whether the module file already exists in a per-type folder
 * under the app's external files directory. A download click flows through onDownloadButtonClicked
 * into downloadFileToSpecificDirectory and then into a background-thread HTTP copy that falls back
 * once to an alternate URL, while the shared baixando flag refuses a second download and
 * progressDialog stays shown. Filtering swaps the displayed sections for a single result section
 * and restores the constructor's list when the text is cleared. A DownloadManager-based path also
 * exists, and its completion is reported through the onDownloadComplete receiver registered in the
 * constructor.
 */
package com.brivilor.bibliateca.app.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.subscription.RemoveAdsActivity;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.utils.LogUtil;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.Util;
import com.brivilor.bibliateca.utils.Utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
	/**
	 * Codes returned by getItemViewType and consumed by onCreateViewHolder to pick the header or
	 * item layout.
	 */
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;

	private Context context;
	/**
	 * sections is the list currently displayed and walked by every position lookup;
	 * sectionsFiltered keeps the list given to the constructor so an empty filter or resetData can
	 * restore it.
	 */
	private List<Section> sections;
	private List<Section> sectionsFiltered;
	private final OnItemClickListener listener;
	ArrayList<DownloadLink> downloadLinks;
	private ArrayList<DownloadLink> listaFiltrada;
	private String prefixString;
	private Filter modulesFilter;
	/**
	 * Row background colours for a downloaded (corSel) and a not-downloaded (corDes) module, set
	 * from the theme on every bind; a theme name matching no case leaves the values from the
	 * previous bind, initially 0.
	 */
	private int corSel, corDes;
	/**
	 * Records the last known type code passed to getTipoModulo; unknown codes leave it unchanged.
	 */
	String tipoModulo;
	/**
	 * True while a download is running; the click handlers refuse a new download while it is set,
	 * and it is cleared on success or on the final failure.
	 */
	boolean baixando;
	/**
	 * Id of the most recent DownloadManager request; the completion receiver, the polling thread
	 * and the cancel button all read it.
	 */
	private long downloadID;
	Prefs prefs;
	/**
	 * One dialog shared by every download path, so only one download's progress can be shown at a
	 * time.
	 */
	ProgressDialog progressDialog;

	public MyAdapter(Context context, List<Section> sections, ArrayList<DownloadLink> downloadLinks, OnItemClickListener listener) {
		this.context = context;
		this.sections = sections;
		this.sectionsFiltered = sections;
		this.listener = listener;
		this.downloadLinks = downloadLinks;
		this.listaFiltrada = downloadLinks;
		this.prefs = new Prefs(context);
		this.progressDialog = new ProgressDialog(context);
		// The completion receiver is registered only on Android O and later, with the exported
		// flag so the system DownloadManager broadcast can reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
		}
	}

	/**
	 * Walks the sections, keeping the flat position of each header. Example with sections of 2 and
	 * 3 items: rows 0 and 3 are headers, rows 1-2 and 4-6 are items; for position 3 the first
	 * section moves the counter to 3, the check 3 < 3 fails, and the second section returns
	 * HEADER.
	 */
	@Override
	public int getItemViewType(int position) {
		int currentPosition = 0;
		for (Section section : sections) {
			if (position == currentPosition) {
				return VIEW_TYPE_HEADER;
			} else {
				// Jumps past this section's header plus its items, so any position below the new
				// value falls inside this section.
				currentPosition += section.getItems().size() + 1;
				if (position < currentPosition) {
					return VIEW_TYPE_ITEM;
				}
			}
		}
		// Reached only for a position at or past getItemCount(), e.g. 7 in the example above.
		throw new IllegalStateException("Unexpected position: " + position);
	}

	/**
	 * One header row per section plus its items, so a section with no items still takes one row;
	 * sizes 2 and 3 give 3 + 4 = 7.
	 */
	@Override
	public int getItemCount() {
		int count = 0;
		for (Section section : sections) {
			count += section.getItems().size() + 1;
		}
		return count;
	}

	/**
	 * Headers reuse the lista_hinos_header layout; every other view type gets the module row
	 * layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_HEADER) {
			View headerLayout = LayoutInflater.from(context).inflate(R.layout.lista_hinos_header, parent, false);
			return new HeaderViewHolder(headerLayout);
		} else {
			View itemLayout = LayoutInflater.from(context).inflate(R.layout.item_download_link, parent, false);
			return new ItemViewHolder(itemLayout);
		}
	}

	/**
	 * Repeats the section walk of getItemViewType, so the casts below hold only while both walks
	 * agree on which positions are headers; a position past the end binds nothing.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int currentPosition = 0;
		for (Section section : sections) {
			if (position == currentPosition) {
				HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
				headerHolder.headerTitle.setText(section.getHeading());
				return;
			} else {
				// Steps past the header slot so the first item of the section gets the next
				// position.
				currentPosition++;
				for (DownloadLink item : section.getItems()) {
					if (position == currentPosition) {
						ItemViewHolder holder1 = (ItemViewHolder) holder;
						holder1.moduleName.setText(item.name);
						holder1.moduleType.setText(getTipoModuloString(item.type));

						// Both branches set the button visibility and enabled state explicitly,
						// because recycled holders keep whatever a previous item set.
						if (item.isPremium) {
                            holder1.downloadFile.setEnabled(false);
                            holder1.downloadFile.setVisibility(View.GONE);
							holder1.premiumImage.setVisibility(View.VISIBLE);
						} else {
							holder1.premiumImage.setVisibility(View.GONE);
							holder1.downloadFile.setVisibility(View.VISIBLE);
							holder1.downloadFile.setEnabled(true);
						}

						// The theme is read from the default shared preferences on every bind,
						// falling back to "Padrão" when nothing is stored.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
						String tema = prefs.getString("app_tema", "Padrão");
						// Text colours are reset to the base colour first, so only the dark theme
						// below overrides them per download state.
						int moduleNameColor = context.getResources().getColor(R.color.oil);
						holder1.moduleName.setTextColor(moduleNameColor);
						holder1.moduleType.setTextColor(moduleNameColor);
						switch (tema) {
							case "Padrão":
								corSel = context.getResources().getColor(R.color.azul_ciano_um);
								corDes = context.getResources().getColor(R.color.white);
								break;

							case "Rosa":
								corSel = context.getResources().getColor(R.color.rosaSnow);
								corDes = context.getResources().getColor(R.color.white);
								break;

							// In the dark theme the text and the icon tints follow the file's
							// presence: colorBackground when the module is downloaded, white
							// otherwise.
							case "Escuro":
								corSel = context.getResources().getColor(R.color.fundo_favorito_antigo);
								corDes = context.getResources().getColor(R.color.colorBackground);
								holder1.moduleName.setTextColor(context.getResources().getColor(isPresent(item) ? R.color.colorBackground : R.color.white));
								holder1.moduleType.setTextColor(context.getResources().getColor(isPresent(item) ? R.color.colorBackground : R.color.white));
								holder1.downloadFile.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(isPresent(item) ? R.color.colorBackground : R.color.white)));
								holder1.premiumImage.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(isPresent(item) ? R.color.colorBackground : R.color.white)));
								break;
						}

						// isPresent is a disk check, so a row changes state only on a rebind after
						// the file appears or disappears.
						if(isPresent(item)) {
                            holder1.itemView.setBackgroundColor(corSel);
                            holder1.deleteFile.setVisibility(View.VISIBLE);
                            holder1.downloadFile.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_check_circle_outline_24));
						} else {
                            holder1.itemView.setBackgroundColor(corDes);
                            // Premium items keep the download button hidden even when not
                            // downloaded; only the premium image gives access to them.
                            if (item.isPremium) {
                                holder1.downloadFile.setVisibility(View.GONE);
                            }else {
                                holder1.downloadFile.setVisibility(View.VISIBLE);
                            }
                            holder1.deleteFile.setVisibility(View.GONE);
                            holder1.downloadFile.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_download));
						}

                        // The checks run at click time in this order: file already present, then
                        // network, then a running download; only when all pass does the download
                        // start and the icon change at once, and the row is redrawn when a
                        // successful download calls notifyDataSetChanged.
                        holder1.downloadFile.setOnClickListener(v -> {
                            if (!isPresent(item)) {
                                if (isNetworkAvailable()) {
                                    if (!baixando) {
                                        onDownloadButtonClicked(item);
                                        holder1.downloadFile.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_profecias));
                                    } else {
                                        Util.showSnackBarMessage(holder.itemView, context.getString(R.string.modulo_sendo_baixado));
                                    }
                                } else {
                                    Util.showSnackBarMessage(holder.itemView, context.getString(R.string.conexao_internet));
                                }
                            } else {
                                Util.showSnackBarMessage(holder.itemView, context.getString(R.string.you_have_this_module));
                            }
                        });

						// The same checks as the download button, but onDownloadButtonClicked
						// sends non-premium users to RemoveAdsActivity instead of downloading, so
						// the icon changes only when the subscription is active.
						holder1.premiumImage.setOnClickListener(v -> {
							if (!isPresent(item)) {
								if (isNetworkAvailable()) {
									if (!baixando) {
										onDownloadButtonClicked(item);

										if (userIsPremium()) {
											holder1.premiumImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_profecias));
										}
									} else {
										Util.showSnackBarMessage(holder.itemView, context.getString(R.string.modulo_sendo_baixado));
									}
								} else {
									Util.showSnackBarMessage(holder.itemView, context.getString(R.string.conexao_internet));
								}
							} else {
                                // An already present premium module gives a different message
                                // depending on whether the subscription is still active.
                                if (userIsPremium()) {
                                    Util.showSnackBarMessage(holder.itemView, context.getString(R.string.you_have_this_module));
                                } else {
                                    Util.showSnackBarMessage(holder.itemView, context.getString(R.string.you_have_this_module_premium));
                                }
							}
						});

						// Deletion asks for confirmation first; only the positive button touches
						// the file.
						holder1.deleteFile.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cria um AlertDialog para perguntar ao usuário se ele realmente quer excluir o arquivo
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setTitle(context.getString(R.string.delete_file_title));
								builder.setMessage(context.getString(R.string.delete_file_message, item.name));

								// Adiciona um botão "Yes" para excluir o arquivo
								builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Chama a função deleteFile para excluir o arquivo
										if (deleteFile(item)) {
											Utils.showMessage(context, context.getString(R.string.file_deleted));
										}
                                        // Rebinds every row even when the delete failed, so the
                                        // buttons always match what is on disk.
                                        notifyDataSetChanged();
									}
								});

								// Adiciona um botão "Cancel" para cancelar a exclusão
								builder.setNeutralButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Não faça nada
									}
								});

								// Cria e exibe o AlertDialog
								AlertDialog alert = builder.create();
								alert.show();
							}
						});
						// Stops after binding the one matching item, so later sections are not
						// walked.
						return;
					} else {
						currentPosition++;
					}
				}
			}
		}
	}

	/**
	 * Callback type for the listener passed to the constructor.
	 */
	public interface OnItemClickListener {
		void onItemClick(DownloadLink item);
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		TextView headerTitle;

		public HeaderViewHolder(View view) {
			super(view);
			headerTitle = (TextView) view.findViewById(R.id.header);
		}
	}

	/**
	 * Looks up the five views of a module row once per holder so binds reuse them.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView moduleName;
        TextView moduleType;
		ImageButton downloadFile;
		ImageButton premiumImage;
		ImageButton deleteFile;

		public ItemViewHolder(View view) {
			super(view);
			moduleName = (TextView) view.findViewById(R.id.module_name);
			moduleType = (TextView) view.findViewById(R.id.module_type);
			downloadFile = (ImageButton) view.findViewById(R.id.id_file_download);
			premiumImage = (ImageButton) view.findViewById(R.id.id_premium);
			deleteFile = (ImageButton) view.findViewById(R.id.id_file_delete);
		}
	}

	/**
	 * Builds the destination folder from the type code with the same mapping as getTipoModulo; an
	 * unknown type leaves the path empty.
	 */
	private void downloadFileToSpecificDirectory(DownloadLink downloadLink) {
		LogUtil.d("MyAdpter", "Downloading module: " + downloadLink.name);
		String destinationDirPath = "";
		String fileName = downloadLink.dbName;

		switch (downloadLink.type) {
			case "bible":
				destinationDirPath = context.getExternalFilesDir(null) + "/biblia";
				break;
			case "com":
				destinationDirPath = context.getExternalFilesDir(null) + "/comentario";
				break;
			case "hymnal":
				destinationDirPath = context.getExternalFilesDir(null) + "/hinario";
				break;
			case "dic":
				destinationDirPath = context.getExternalFilesDir(null) + "/dicionario";
				break;
			case "plan":
				destinationDirPath = context.getExternalFilesDir(null) + "/readingplan";
				break;
			case "book":
				destinationDirPath = context.getExternalFilesDir(null) + "/livro";
				break;

		}

		// Network and file presence are checked again here because this method can be reached
		// without the row's click checks.
		if (isNetworkAvailable()) {
			if (!isPresent(downloadLink)) {
				// The HTTP download runs only on Android N and later; on older versions nothing
				// happens and baixando stays false.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					File destinationDirectory = new File(destinationDirPath, fileName);
					// Canonical paths reject a dbName such as "../other.db" whose resolved
					// location falls outside the type folder, so no file is written there.
					if (!isInsideDirectory(new File(destinationDirPath, ""), destinationDirectory)) {
						Log.e("TAG", "Invalid module file name: " + fileName);
						return;
					}
					// Set before the worker thread starts, so a second click during the download
					// is refused right away.
					baixando = true;
					String url = Util.urlModulos(context, downloadLink.url);
					// Mirror used when the primary URL fails
					String alternateUrl = Util.urlModulos(context, downloadLink.url.replace("https://modules.example/uploads/", "https://mirror.example/"));
					// The four-argument downloadFile tries url first and switches to alternateUrl
					// once after any failure.
					downloadFile(url, alternateUrl, destinationDirectory, downloadLink.name);
				}
			} else {
				Toast.makeText(context, context.getString(R.string.modulo_ja_baixado), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, context.getString(R.string.conexao_internet), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any exception while reaching the connectivity service is logged and reported as no network.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network, which gives
			// false.
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
		} catch (Exception e) {
			System.out.println("Veriv: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Single-attempt variant: streams url into outputFile on a new thread, with no fallback URL.
	 */
	private void downloadFile(String url, File outputFile, String name) {
		progressDialog.setMessage(Html.fromHtml(context.getString(R.string.downloading) + " <b>" + name + "</b> ..."));
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(() -> {
			try {
				URL urlObj = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();

				// A status other than 200 ends the thread here without writing the file.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e("TAG", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
					return;
				}
				InputStream input = new BufferedInputStream(connection.getInputStream());
				OutputStream output = new FileOutputStream(outputFile);

				// Copies in 4096-byte chunks; read returns -1 only at the end of the stream, and
				// count can be less than the buffer size.
				byte[] data = new byte[4096];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

				// Toasts must run on the UI thread, so the success message and the flag reset are
				// posted there; this needs the context to be an Activity.
				Log.d("TAG", "File downloaded to " + outputFile.getAbsolutePath());

				((Activity) context).runOnUiThread(() -> {
					Toast.makeText(context, context.getString(R.string.modulo_baixado_sucesso), Toast.LENGTH_SHORT).show();
					baixando = false;
				});

				progressDialog.dismiss();

			} catch (Exception e) {
				// Any failure in connecting, reading or writing ends here: the dialog is
				// dismissed, the no-connection message is shown and the flag is cleared.
				Log.e("TAG", "Error downloading file", e);
				progressDialog.dismiss();
				((Activity) context).runOnUiThread(() -> {
					Toast.makeText(context, context.getString(R.string.conexao_internet), Toast.LENGTH_SHORT).show();
				});
				baixando = false;
			}
		}).start();
	}

	/**
	 * Makes at most two attempts on one worker thread. Trace: attempt one uses url; if it throws,
	 * retryCount becomes 1 and currentUrl becomes alternateUrl; if that attempt throws too, the
	 * dialog is dismissed, the message is shown and the loop breaks.
	 */
	private void downloadFile(String url, String alternateUrl, File outputFile, String name) {
		progressDialog.setMessage(Html.fromHtml(context.getString(R.string.downloading) + " <b>" + name + "</b> ..."));
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(() -> {
			boolean downloadSuccessful = false;
			int retryCount = 0;
			String currentUrl = url;

			// The loop ends after a success or after the second failed attempt, because retryCount
			// never goes past 1 before the break.
			while (retryCount < 2 && !downloadSuccessful) {
				HttpURLConnection connection = null;
				InputStream input = null;
				OutputStream output = null;
				try {
					URL urlObj = new URL(currentUrl);
					connection = (HttpURLConnection) urlObj.openConnection();
					connection.setRequestMethod("GET");
					connection.connect();

					// A non-200 status is only logged, but for 4xx and 5xx responses
					// getInputStream throws next, which sends control to the retry branch.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						Log.e("TAG", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
					}

					input = new BufferedInputStream(connection.getInputStream());
					// FileOutputStream truncates the file, so the second attempt overwrites any
					// partial data written by the first.
					output = new FileOutputStream(outputFile);

					byte[] data = new byte[4096];
					int count;
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();

					// The success path posts the toast, the flag reset and notifyDataSetChanged to
					// the UI thread, so every row rebinds and this one shows as downloaded.
					Log.d("TAG", "File downloaded to " + outputFile.getAbsolutePath());

					((Activity) context).runOnUiThread(() -> {
						Toast.makeText(context, context.getString(R.string.modulo_baixado_sucesso), Toast.LENGTH_SHORT).show();
						baixando = false;
						notifyDataSetChanged();
					});

					progressDialog.dismiss();

					downloadSuccessful = true;

				} catch (Exception e) {
					Log.e("TAG", "Error downloading file", e);
					// Only the first failure switches to the alternate URL; a failure on that URL
					// is final.
					if (retryCount == 0) {
						Log.d("TAG", "Trying alternate URL...");
						currentUrl = alternateUrl;
						retryCount++;
					} else {
						progressDialog.dismiss();
						((Activity) context).runOnUiThread(() -> {
							Toast.makeText(context, context.getString(R.string.conexao_internet), Toast.LENGTH_SHORT).show();
						});
						baixando = false;
						break;
					}
				} finally {
					// Runs after every attempt; closeQuietly ignores null and already-closed
					// streams, and each attempt's connection is disconnected before the next one
					// opens.
					closeQuietly(output);
					closeQuietly(input);
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

		}).start();
	}

	/**
	 * Used to handle the click event when user click a download button
	 */
	public void onDownloadButtonClicked(DownloadLink item) {
		// Premium items need an active subscription; otherwise the ads-removal screen opens and
		// the hosting activity is finished, which assumes the context is an Activity.
		if (item.isPremium && !userIsPremium()) {
			// Intent to open ads removal page
			context.startActivity(new Intent(context, RemoveAdsActivity.class));
            ((Activity) context).finish();
		} else {
			downloadFileToSpecificDirectory(item);
		}
	}

	/**
	 * Only a stored subscription value of exactly 1 counts as premium.
	 */
	private boolean userIsPremium() {
		return prefs.getPremiumSubscription() == 1;
	}

	/**
	 * Maps a type code to its folder under the app's external files directory and records the code
	 * in tipoModulo, e.g. "com" gives ".../comentario".
	 */
	public String getTipoModulo(String tipo) {
		switch (tipo) {
			case "bible":
				tipoModulo = tipo;
				return context.getExternalFilesDir(null) + "/biblia";

			case "com":
				tipoModulo = tipo;
				return context.getExternalFilesDir(null) + "/comentario";

			case "hymnal":
				tipoModulo = tipo;
				return context.getExternalFilesDir(null) + "/hinario";

			case "dic":
				tipoModulo = tipo;
				return context.getExternalFilesDir(null) + "/dicionario";

			case "book":
				tipoModulo = tipo;
				return context.getExternalFilesDir(null) + "/livro";

			case "plan":
				tipoModulo = tipo;
				return context.getExternalFilesDir(null) + "/readingplan";
		}
		// Unknown type codes return an empty string, so callers end up building "/" + dbName.
		return "";
	}

    /**
     * Turns a type code into a localized label for the row's type text.
     */
    public String getTipoModuloString(String tipo) {
        switch (tipo) {
            case "bible":
                return context.getString(R.string.biblia);

            case "com":
                return context.getString(R.string.comentario);

            case "hymnal":
                return context.getString(R.string.hymnal);

            case "dic":
                return context.getString(R.string.dicionarios);

            case "book":
                return context.getString(R.string.livro_title);

            case "plan":
                return context.getString(R.string.reading_plan);
        }
        // Unknown codes get this fixed label, which is not localized.
        return "Outro";
    }

	/**
	 * Opens the module's database at folder + "/" + dbName and returns column 1 of the row that
	 * getReadingPlanInfo gives for the device language code.
	 */
	public String getInternationalName(final DownloadLink item) {
		final String nomeInternacional;
		ModuloDBAdapter planFinder = new ModuloDBAdapter(context, getTipoModulo(item.type) + "/" + item.dbName);
		planFinder.open();
		Cursor cursor = planFinder.getReadingPlanInfo(Locale.getDefault().getLanguage());
		nomeInternacional = cursor.getString(1);
		cursor.close();
		return nomeInternacional;
	}

	/**
	 * True when any file or folder exists at folder + "/" + dbName; onBindViewHolder calls this
	 * several times per row, each time hitting the disk.
	 */
	public boolean isPresent(DownloadLink downloadItem) {
		String filePath = getTipoModulo(downloadItem.type) + "/" + downloadItem.dbName;
		File directory = new File(filePath);
		return directory.exists();
	}

	/**
	 * Returns false when the resolved path escapes the type folder or when File.delete fails, for
	 * instance because the file is already gone.
	 */
	public boolean deleteFile(DownloadLink downloadItem) {
		String baseDir = getTipoModulo(downloadItem.type) + "/";
		String filePath = baseDir + downloadItem.dbName;
		File file = new File(filePath);
		if (!isInsideDirectory(new File(baseDir), file)) {
			return false;
		}
		return file.delete();
	}

	/**
	 * Swallows close errors so cleanup in a finally block cannot hide the original exception; null
	 * is ignored.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Canonical paths resolve "." and ".." segments before comparing. The trailing separator keeps
	 * a sibling from matching: for base "/x/biblia", "/x/biblia2/a.db" fails and "/x/biblia/a.db"
	 * passes; the folder itself also fails, and an IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File directory, File file) {
		try {
			String base = directory.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Method to start the download process
	 */
	private void beginDownload(String url, String url1, File file, String fileName) {
		final DownloadManager downloadManager;

		// DownloadManager variant: the dialog's cancel button removes whatever request downloadID
		// holds at the time of the click, then tryDownload enqueues the first URL.
		downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);

		progressDialog.setMessage(Html.fromHtml(context.getString(R.string.downloading) + " <b>" + fileName + "</b> ..."));
		progressDialog.setCancelable(false);

		// Cancel the download if cancel is clicked
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			// Removing the request by id also makes the receiver see no row for it.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadManager.remove(downloadID);
				progressDialog.dismiss();
			}
		});

		// Start the download
		progressDialog.show();

		tryDownload(downloadManager, url, url1, file);
	}

	/**
	 * Enqueues a single DownloadManager request for url; the result is reported only through
	 * onDownloadComplete.
	 */
	private void beginDownload(String url, File file, String fileName) {
		final DownloadManager downloadManager;

		downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);

		progressDialog.setMessage(Html.fromHtml(context.getString(R.string.downloading) + " <b>" + fileName + "</b> ..."));
		progressDialog.setCancelable(false);

		// Cancel the download if cancel is clicked
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadManager.remove(downloadID);
				progressDialog.dismiss();
			}
		});

		// Start the download
		progressDialog.show();

		DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url))
				.setTitle(context.getString(R.string.downloading)) // Title of the Download Notification
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE) // Visibility
				.setDestinationUri(Uri.fromFile(file))
				.setRequiresCharging(false) // Set if charging is required to begin the download
				.setAllowedOverMetered(true) // Set if download is allowed on Mobile network
				.setAllowedOverRoaming(true);

		// enqueue returns the request id, kept in downloadID so the receiver can match the
		// completion broadcast.
		downloadID = downloadManager.enqueue(downloadRequest); // enqueue puts the download request in the queue.
	}

	/**
	 * Enqueues url, then polls the request's status every 500 ms on a worker thread. Success stops
	 * the polling; failure enqueues url1 through retryDownload and stops, leaving that request to
	 * the receiver; any other status keeps polling.
	 */
	private void tryDownload(DownloadManager downloadManager, String url, String url1, File file) {
		DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url))
				.setTitle(context.getString(R.string.downloading)) // Title of the Download Notification
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE) // Visibility
				.setDestinationUri(Uri.fromFile(file))
				.setRequiresCharging(false) // Set if charging is required to begin the download
				.setAllowedOverMetered(true) // Set if download is allowed on Mobile network
				.setAllowedOverRoaming(true);

		downloadID = downloadManager.enqueue(downloadRequest); // enqueue puts the download request in the queue.

		new Thread(() -> {
			boolean downloadSuccess = false;
			while (!downloadSuccess) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadID);
				try (Cursor cursor = downloadManager.query(query)) {
					if (cursor != null && cursor.moveToFirst()) {
						// The status column holds one of the DownloadManager STATUS_ constants.
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						if (status == DownloadManager.STATUS_SUCCESSFUL) {
							downloadSuccess = true;
						} else if (status == DownloadManager.STATUS_FAILED) {
							// Try second URL
							retryDownload(downloadManager, url1, file);
							// Polling ends here; retryDownload has already replaced downloadID
							// with the new request.
							return;
						}
					}
				}

				try {
					// Sleeps between queries so the download database is not queried in a tight
					// loop; an interrupt is only printed and polling continues.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Enqueues url1 to the same destination file and stores its id, so the receiver now matches
	 * this request.
	 */
	private void retryDownload(DownloadManager downloadManager, String url1, File file) {
		DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url1))
				.setTitle(context.getString(R.string.downloading)) // Title of the Download Notification
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE) // Visibility
				.setDestinationUri(Uri.fromFile(file))
				.setRequiresCharging(false) // Set if charging is required to begin the download
				.setAllowedOverMetered(true) // Set if download is allowed on Mobile network
				.setAllowedOverRoaming(true);

		downloadID = downloadManager.enqueue(downloadRequest); // enqueue puts the download request in the queue.
	}

	// Broadcast receiver to receive intents when the downloads are done
	public BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {

		// Handles DownloadManager completion broadcasts; an id of -1 stands for a broadcast
		// without the extra, which never matches a real request.
		@Override
		public void onReceive(Context context, Intent intent) {

			long completedDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downloadID == completedDownloadID) {
				// Query the download manager to know the status of the download now
				DownloadManager.Query ImageDownloadQuery = new DownloadManager.Query();
				ImageDownloadQuery.setFilterById(downloadID);

				DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
				Cursor cursor = downloadManager.query(ImageDownloadQuery);
				// moveToFirst is false when the request no longer exists, for example after cancel
				// removed it; then only the flag is cleared.
				if (cursor.moveToFirst() && cursor.getCount() > 0) {
					// Get the download status
					int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

					if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						Toast.makeText(context, context.getString(R.string.modulo_baixado_sucesso), Toast.LENGTH_LONG).show();

					} else {
						int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						Toast.makeText(context, context.getString(R.string.conexao_internet), Toast.LENGTH_LONG).show();
					}
				}
				// Cleared for every matching broadcast, whatever the final status.
				baixando = false;
			} else {
				// A broadcast for another request still dismisses the shared dialog.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Restores the constructor's list without notifying, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void resetData() {
		this.sections = this.sectionsFiltered;
	}

	@Override
	public Filter getFilter() {
		// Created on first use and then reused, so all filter requests go through one Filter
		// instance.
		if (this.modulesFilter == null) {
			this.modulesFilter = new MyAdapter.PalavraFilter();
		}

		return this.modulesFilter;
	}

	private class PalavraFilter extends Filter {

		/**
		 * Filter runs this off the UI thread and hands the result to publishResults.
		 */
		@Override
		protected Filter.FilterResults performFiltering(CharSequence filterPrefix) {
			FilterResults filterResults = new FilterResults();
			// Empty text returns the constructor's list, with the row count of the sections shown
			// at that moment.
			if (filterPrefix == null || filterPrefix.length() == 0) {
				filterResults.values = sectionsFiltered;
				filterResults.count = getItemCount();
			} else {
				ArrayList<Section> filteredSections = new ArrayList<>();
				ArrayList<DownloadLink> items = new ArrayList<>();
				String prefixo = filterPrefix.toString();
				// Searches the sections currently displayed, so after an earlier filter only that
				// result section is searched; matching is a case-insensitive substring test, e.g.
				// "gen" matches "Genesis".
				for (Section section : sections) {
					for (DownloadLink hino : section.getItems()) {
						if (hino.name.toUpperCase().contains(prefixo.toUpperCase())) {
							items.add(hino);
						}
					}
				}

				// All matches go into one section titled with the resultado string even when none
				// match, so the count is matches + 1: three matches give 4.
				filteredSections.add(new Section(context.getString(R.string.resultado), items));
				filterResults.values = filteredSections;
				filterResults.count = getResultItemCount(filteredSections);
			}

			return filterResults;
		}

		/**
		 * Runs on the UI thread, where sections may be replaced and the list redrawn.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults filterResults) {
			prefixString = constraint != null ? constraint.toString() : "";
			// A zero count with non-blank text leaves the current list as it is.
			if (filterResults.count == 0 && prefixString.trim().length() > 0) {

			} else if (filterResults.count == 0 && prefixString.trim().length() <= 0) {
				sections = sectionsFiltered;
				notifyDataSetChanged();
			} else {
				// Shows whatever list the filter produced, either the single result section or the
				// constructor's list.
				sections = (ArrayList<Section>) filterResults.values;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same header-plus-items count as getItemCount, but over the list passed in; used for filter
	 * results.
	 */
	public int getResultItemCount(ArrayList<Section> sections) {
		int count = 0;
		for (Section section : sections) {
			count += section.getItems().size() + 1;
		}
		return count;
	}
}
