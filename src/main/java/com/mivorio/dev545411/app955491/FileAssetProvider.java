/*
 * A content provider that serves bundled app assets, using the URI path without its leading slash
 * as the asset name. The open methods return an asset file descriptor from the AssetManager
 * captured in onCreate, and turn open failures into FileNotFoundException with a localized
 * message. query returns one metadata row holding the name, an optional size, a fixed JPEG MIME
 * type and the last path segment as data. insert, update and delete change nothing, and openFile
 * returns null.
 */
package com.mivorio.dev545411.app955491;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	/**
	 * Set in onCreate and used by openAssetFile, openTypedAssetFile and query.
	 */
	private AssetManager assetManager;

	private static String buildOpenErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Drops the leading slash, so the path /img/a.jpg opens the asset img/a.jpg.
		String assetName = uri.getPath().substring(1);
		if (assetName == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			// openFd works only for assets stored uncompressed in the package; an IOException here
			// is rethrown as FileNotFoundException.
			return assetManager.openFd(assetName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String assetName = uri.getPath().substring(1);
		if (assetName == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			return assetManager.openFd(assetName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String assetName = uri.getPath().substring(1);
		// Zero stands for an unknown size, used when the asset cannot be opened.
		long size = 0;
		if (assetName != null) {
			AssetFileDescriptor afd = null;

			try {
				afd = assetManager.openFd(assetName);
				if (afd != null) {
					size = afd.getLength();
				}
			} catch (IOException e) {
				// size stays 0, the size column is left out
			} finally {
				if (afd != null) {
					try {
						afd.close();
					} catch (IOException e) {
						// ignored, size is already known
					}
				}
			}
		}

		// With no known size the SIZE column is left out rather than reported as 0; an empty asset
		// is treated the same way.
		String[] columns = (size == 0)
				? new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
				: new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		final MatrixCursor cursor = new MatrixCursor(columns);
		// Row values follow the column order chosen above. The last path segment fills both the
		// display name and the data column.
		cursor.addRow((size == 0)
				? new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
				: new Object[] {uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
