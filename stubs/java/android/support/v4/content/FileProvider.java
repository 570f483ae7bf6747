// Stand-in for the Android support library's FileProvider: content:// URIs for files under the folders its paths XML names, and the provider that serves them.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    /** The file must lie under one of the roots named in the provider's paths XML. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> root : readRoots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/"))
                    && (best == null || rootPath.length() > best.getValue().getPath().length())) {
                best = root;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String rootPath = best.getValue().getPath();
        String relative = path.substring(rootPath.endsWith("/") ? rootPath.length() : rootPath.length() + 1);
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(relative, "/")).build();
    }

    private static Map<String, File> readRoots(Context context, String authority) {
        Map<String, File> roots = new LinkedHashMap<>();
        ProviderInfo info = context.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA);
        try (XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS)) {
            for (int type = in.next(); type != XmlResourceParser.END_DOCUMENT; type = in.next()) {
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base;
                switch (in.getName()) {
                    case "root-path":
                        base = new File("/");
                        break;
                    case "files-path":
                        base = context.getFilesDir();
                        break;
                    case "cache-path":
                        base = context.getCacheDir();
                        break;
                    case "external-path":
                        base = Environment.getExternalStorageDirectory();
                        break;
                    case "external-files-path":
                        base = context.getExternalFilesDir(null);
                        break;
                    case "external-cache-path":
                        base = context.getExternalCacheDir();
                        break;
                    default:
                        continue;
                }
                String path = in.getAttributeValue(null, "path");
                File root = path != null ? new File(base, path) : base;
                roots.put(in.getAttributeValue(null, "name"), root.getCanonicalFile());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS, e);
        }
        return roots;
    }

    private File getFileForUri(Uri uri) {
        String encoded = uri.getEncodedPath();
        int split = encoded.indexOf('/', 1);
        // Unlike the support library, an unknown root name is not rejected and the resolved file
        // is not required to lie under its root.
        File root = readRoots(getContext(), uri.getAuthority()).get(Uri.decode(encoded.substring(1, split)));
        return new File(root, Uri.decode(encoded.substring(split + 1)));
    }

    @Override
    public boolean onCreate() {
        // The support library's attachInfo also requires the provider to be unexported and to
        // grant URI permissions; this stub checks neither.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** Answers the display name and size of the file. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        // The projection is ignored here; the support library returns only the requested columns.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = getFileForUri(uri).getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getFileForUri(uri).delete() ? 1 : 0;
    }
}
