/*
 * Holds one downloadable module entry, whose dbName is derived from the URL as the text after its
 * last slash.
 */
package com.brivilor.bibliateca.app.modules;

public class DownloadLink {
  public String name;
  public String url;
  public String type;
  public String dbName;
  public boolean isPremium;

  public DownloadLink(String name, String url, String type, boolean isPremium) {
    this.name = name;
    this.url = url;
    this.type = type;
    // split drops trailing empty parts, so "dir/sub/name.db" gives "name.db", "dir/sub/" gives
    // "sub", and a url with no slash is kept whole.
    String[] split = url.split("/");
    this.dbName = split[split.length - 1];
    this.isPremium = isPremium;
  }
}
