/*
 * Holds the language name shown on a header row of the download list.
 */
package com.brivilor.bibliateca.app.modules;

public class LanguageHeader {
  String language;

  public LanguageHeader(String language) {
    this.language = language;
  }
}
