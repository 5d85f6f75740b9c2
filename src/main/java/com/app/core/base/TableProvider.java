package com.app.core.base;

import java.util.Map;

/**
 * A lookup table of words and their key parts, as loaded by AssetTableLoader.
 */
public abstract class TableProvider {

  public abstract Map<String, String[]> getTable();
}
