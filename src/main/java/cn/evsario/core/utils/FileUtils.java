/*
 * File helpers for the cache directory, existence checks, deletion, Base64 encoding of a file's
 * bytes, and turning picker Uris into filesystem paths. Path resolution reads MediaStore's DATA
 * column. Document-provider rules are tried first, with a fallback to a plain content or file Uri
 * query; null is returned when no path can be found.
 */
package cn.evsario.core.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * @return 应用的外部缓存目录，以分隔符结尾
     */
    public static String getExternalCacheFileRootdir(Context context) {
        // Falls back to the internal cache when external storage is unavailable.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean isExists(String path) {
        // A null path gives false rather than an exception.
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * 删除文件或整个目录
     */
    public static void delete(File file) {
        // Depth-first: children are removed before their directory, because a non-empty directory
        // cannot be deleted. Failures are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 文件内容的 Base64 编码
     */
    public static String encodeBase64File(String path) throws IOException {
        // Reads the whole file into memory, then encodes it without line breaks.
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            IOUtils.copy(in, out);
            return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
        }
    }

    /**
     * 由选择文件得到的 Uri 取得文件路径（API 19 以上，含文档 Uri）
     */
    public static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Document ids look like type:id. For example, image:42 queries the images table
                // for _ID 42, and any other type queries the generic files table.
                String[] parts = documentId.split(":");
                Uri contentUri = "image".equals(parts[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{parts[1]});
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The downloads document id must be numeric, otherwise parseLong throws
                // NumberFormatException.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(documentId));
                return queryData(context, contentUri, null, null);
            }
        }
        // Any non-document Uri, or a document from another authority, goes to the plain query.
        return getRealPathFromUriBelowAPI19(context, uri);
    }

    /**
     * 由 content 或 file Uri 取得文件路径
     */
    public static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryData(context, uri, null, null);
    }

    /**
     * Returns null for an empty result, a null cursor or any exception the query throws.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
