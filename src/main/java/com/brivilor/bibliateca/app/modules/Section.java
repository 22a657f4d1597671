package com.brivilor.bibliateca.app.modules;

import java.util.List;

/**
 * A group of download links under one heading (a catalogue section).
 */
public class Section {
  private final String heading;
  private final List<DownloadLink> items;

  public Section(String heading, List<DownloadLink> items) {
    this.heading = heading;
    this.items = items;
  }

  public String getHeading() {
    return heading;
  }

  public List<DownloadLink> getItems() {
    return items;
  }
}
