/*
 * Reads a text asset, named by the subclass, into a map from each line's second token to its first
 * token split on apostrophes, and exposes that map through getTable.
 */
package com.app.assets;

import android.content.Context;

import com.app.core.base.TableProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public abstract class AssetTableLoader extends TableProvider {

  final Context context;

  final Map<String, String[]> table;

  public AssetTableLoader(final Context context) {
	this.context = context.getApplicationContext();
	this.table = new HashMap<>();
	// Runs inside the constructor, so getAssetName must work before subclass fields are set.
	loadTable();
  }

  // Each line holds apostrophe-separated key parts and a value, separated by whitespace.
  private void loadTable() {
	BufferedReader reader = null;
	try {
	  reader = new BufferedReader(new InputStreamReader(context.getAssets().open(getAssetName())));
	  String line;
	  while ((line = reader.readLine()) != null) {
		final String[] parts = line.split("\\s+");
		// Lines without exactly two tokens are skipped, and a repeated value overwrites the
		// earlier entry.
		if (parts != null && parts.length == 2) {
		  final String[] key = parts[0].split("'");
		  table.put(parts[1], key);
		}
	  }
	} catch (final IOException ex) {
	  // A read failure leaves only the lines read so far.
	  ex.printStackTrace();
	} finally {
	  if (reader != null) {
		try {
		  reader.close();
		} catch (IOException ex) {
		  ex.printStackTrace();
		}
	  }
	}
  }

  protected abstract String getAssetName();

  /**
   * Returns the stored map itself, so changes by callers show up here.
   */
  @Override
  public Map<String, String[]> getTable() {
	return table;
  }
}
