/*
 * Resolves the app's working directories under one root directory and builds file paths inside
 * them for downloaded icons, packages, upgrade files and APKs. A single lazily created instance
 * holds the directory File objects, and every static helper reaches it through getInstance, so the
 * first call fixes that instance. The constructor only computes paths through initDirs; prepare
 * creates missing directories on disk and then recomputes the paths. Most file names start with
 * the first 16 characters of an MD5 digest of the source URL, so the same URL maps to the same
 * file.
 */
package cn.evsario.core.filesystem;

import android.net.Uri;
import android.support.annotation.NonNull;

import cn.evsario.core.appbase.WePiEEApplication;
import cn.evsario.core.utils.IOUtils;
import cn.evsario.core.utils.MD5;
import cn.evsario.core.utils.StringUtils;
import cn.evsario.integration.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;

public class FileDirs {
    private static final String TAG = "FileDirs";
    /**
     * Maps an image type name to an uppercase hex prefix that isImage compares against the start
     * of a file; insertion order is the order the prefixes are tried.
     */
    private static final Map<String, String> IMAGE_TYPE_MAP;

    static {
        IMAGE_TYPE_MAP = new LinkedHashMap<>();
        IMAGE_TYPE_MAP.put("png", "89504E47");
        IMAGE_TYPE_MAP.put("gif", "47494638");
        IMAGE_TYPE_MAP.put("jpg", "FFD8FF");
        IMAGE_TYPE_MAP.put("bmp", "424D");
    }

    private File externalStorageDir;

    public File imgDir;
    private File tempDir;
    public File logDir;
    public File apkDir;
    private String appName;
    private File rootDir;
    // 安装包解压的文件目录。
    private File pkgDir;
    private File upgradeDir;
    private static volatile FileDirs instance;

    private FileDirs(String appName) {
        this.appName = appName;
        if (this.appName == null) {
            this.appName = getClass().getPackage().getName();
        }
        initDirs();
    }

    public static FileDirs getInstance() {
        return getInstance(null);
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. The appName argument
     * only matters on the first call, and a null name falls back to this class's package name.
     */
    public static FileDirs getInstance(String appName) {
        if (instance == null) {
            synchronized (FileDirs.class) {
                if (instance == null) {
                    instance = new FileDirs(appName);
                }
            }
        }
        return instance;
    }

    /**
     * 根据Url生成Md5名称
     */
    @NonNull
    public static File iconFile(String iconURL) {
        // The same URL gives the same icon path: a URL ending in icon.png maps to imgDir/<16
        // digest chars>_icon.png.
        File imgDir = getInstance().imgDir;
        return createTypedFile(imgDir, iconURL);
    }

    @NonNull
    private static File createTypedFile(File dir, String fileURL) {
        return createTypedFile(dir, fileURL, null);
    }

    /**
     * 根据fileURL等参数生成一个有效组合后的名称
     *
     * @param dir     存放的基础目录
     * @param fileURL 原文件Url
     * @param suffix  添加的后缀
     * @return 包装后的File对象
     */
    public static File createTypedFile(File dir, String fileURL, String suffix) {
        Uri iconUri = Uri.parse(fileURL);
        // The prefix is the first 16 characters of the URL's digest plus an underscore, which
        // keeps apart files from different URLs that share a last path segment.
        StringBuilder fileNameBuilder = new StringBuilder(MD5.digestByMd5(fileURL).substring(0, 16)).append("_");

        if (StringUtils.isEmpty(suffix)) {
            fileNameBuilder.append(iconUri.getLastPathSegment());
        } else {
            // With a suffix, the last segment is split on dots and the suffix goes between the
            // first two pieces, so icon.png with suffix 2 gives <prefix>_icon_2.png. Only the
            // first two pieces are used, and a segment with no dot ends with the bare dot.
            String[] names = iconUri.getLastPathSegment().split("\\.");
            fileNameBuilder.append(names[0]).append("_").append(suffix).append('.');
            if (names.length > 1) {
                fileNameBuilder.append(names[1]);
            }
        }

        String fileName = fileNameBuilder.toString();
        return new File(dir, fileName);
    }

    /**
     * 返回安装包的存放目录
     *
     * @return 安装包的存放目录
     */
    public static File pkgDir() {
        return getInstance().pkgDir;
    }

    /**
     * 返回rootDir目录
     *
     * @return rootDir 目录
     */
    public static File rootDir() {
        return getInstance().rootDir;
    }

    /**
     * 根据NpkURL生成Md5的名称
     */
    @NonNull
    public static File pkgFile(String pkgURL) {
        File pkgDir = getInstance().pkgDir;
        return createTypedFile(pkgDir, pkgURL);
    }

    /**
     * 获取文件的Md5
     *
     * @return 返回生成的Md5串，否则为null
     */
    public static String calcPkgDigest(String appUpdateUrl) {
        String digest = null;
        // Reads the whole package file, located by pkgFile for the same URL, into memory and
        // digests its bytes. The result is the first 16 characters of that digest.
        File pkg = pkgFile(appUpdateUrl);
        Buffer buf = new Buffer();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pkg);
            byte[] bytes = buf.readFrom(fis).readByteArray();
            digest = MD5.digestByMd5(bytes).substring(0, 16);
        } catch (IOException e) {
            LogUtils.i(TAG + e.getLocalizedMessage(), e.toString());
        } finally {
            IOUtils.closeQuietly(fis);
            buf.close();
        }
        return digest;
    }

    /**
     * 返回安装包文件对应的安装目录。
     */
    public static File pkgInstDir(String pkgURL) {
        // The name comes from the URL's digest alone, so each package URL gets its own
        // subdirectory of pkgDir whether or not its file exists.
        String instDir = MD5.digestByMd5(pkgURL).substring(0, 16);
        return new File(getInstance().pkgDir, instDir);
    }


    /**
     * 检测是否为图片
     *
     * @param iconFile 图标文件
     * @return 返回true为图片
     */
    public static boolean isImage(File iconFile) {
        boolean isImage = false;
        // Null, missing or non-regular files return false without being opened.
        if (iconFile != null && iconFile.exists() && iconFile.isFile()) {
            Buffer buf = new Buffer();
            FileInputStream fis = null;
            try {
                try {
                    fis = new FileInputStream(iconFile);
                    // 读取类型需要的16个字节
                    final int needBytes = 2 * 8;
                    // okio's readFrom with a byte count throws EOFException when the stream ends
                    // first, so a file shorter than 16 bytes is caught below and reported as not
                    // an image.
                    buf.readFrom(fis, needBytes);
                    // The hex is uppercased to match the map's values, and startsWith compares
                    // only the first few bytes that each prefix covers.
                    String rawHeader = buf.readByteString(needBytes).hex().toUpperCase();
                    for (Map.Entry<String, String> typeEntry : IMAGE_TYPE_MAP.entrySet()) {
                        if (rawHeader.startsWith(typeEntry.getValue())) {
                            isImage = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                IOUtils.closeQuietly(fis);
                buf.close();
            }
        }
        return isImage;
    }

    /**
     * 插件下载文件的名称
     */
    public static File upgradeFile(String updateUrl, String ver) {
        // The version becomes the suffix, so app.zip with ver 3 gives <prefix>_app_3.zip in
        // upgradeDir.
        return createTypedFile(getInstance().upgradeDir, updateUrl, ver);
    }

    /**
     * 获取日志文件的目录
     */
    public static String logDirPath() {
        return getInstance().logDir.getAbsolutePath();
    }

    /**
     * 生成目录
     */
    public static File extractDir(String baseUrl) {
        // The directory is named from the content hash of the downloaded package, not from the
        // URL, so it changes whenever the file contents change.
        // Null when the package file can't be read, since there is no digest to name it by.
        String digest = calcPkgDigest(baseUrl);
        return digest == null ? null : new File(getInstance().upgradeDir, digest);
    }

    /**
     * 生成唯一的Apk名称
     *
     * @param apkUri 源url
     * @param ver    添加到文件名中的版本
     * @return apk的文件
     */
    public static File apk(Uri apkUri, String ver) {
        String fileName = apkUri.getLastPathSegment();
        if (StringUtils.isEmpty(fileName)) {
            // With no last path segment, the whole URI's digest is used, giving <digest>_3.apk for
            // version 3.
            fileName = MD5.digestByMd5(apkUri.toString()) + ".apk";
        }
        // The version goes before the last dot, so app.apk with ver 3 gives app_3.apk; a name
        // without a dot gets it at its end.
        int dotPos = fileName.lastIndexOf('.');
        if (dotPos < 0) {
            dotPos = fileName.length();
        }
        StringBuilder fileNameBuilder = new StringBuilder();
        fileNameBuilder.append(fileName.substring(0, dotPos))
                .append("_").append(ver)
                .append(fileName.substring(dotPos));
        return new File(getInstance().apkDir, fileNameBuilder.toString());
    }

    /**
     * 准备工作
     */
    public void prepare() {
        // Each missing directory is created. A field whose directory was just created is set to
        // null, so that initDirs at the end rebuilds it from rootDir.
        if (!imgDir.exists() && imgDir.mkdirs()) {
            LogUtils.i(TAG, "创建目录：" + imgDir.getName());
            imgDir = null;
        }

        if (!tempDir.exists() && tempDir.mkdirs()) {
            LogUtils.i(TAG, "创建目录：" + tempDir.getName());
            tempDir = null;
        }

        if (!pkgDir.exists() && pkgDir.mkdirs() && upgradeDir.mkdirs()) {
            LogUtils.i(TAG, "创建目录：" + pkgDir.getName());
            pkgDir = null;
        }

        if (!logDir.exists() && logDir.mkdirs()) {
            LogUtils.i(TAG, "创建目录：" + logDir.getName());
            logDir = null;
        }
        if (!apkDir.exists() && apkDir.mkdirs()) {
            LogUtils.i(TAG, "创建目录：" + apkDir.getName());
            apkDir = null;
        }

        initDirs();
    }

    private void initDirs() {
        // An existing rootDir is kept. Otherwise the root is the application's external files
        // directory, taken from the WePiEEApplication instance.
        if (rootDir != null && rootDir.exists()) {
            LogUtils.i(TAG, "rootDir==" + rootDir.getAbsolutePath());
        } else {
            rootDir = WePiEEApplication.getBaseAppInst().getExternalFilesDir(null);
        }

        // Any child path that is null or no longer exists on disk is rebuilt under rootDir;
        // existing ones are left as they are.
        if (imgDir == null || !imgDir.exists()) {
            imgDir = new File(rootDir, "img");
        }
        if (tempDir == null || !tempDir.exists()) {
            tempDir = new File(rootDir, "temp");
        }

        // pkg and upgrade are rebuilt as a pair when either one is null or missing.
        if (pkgDir == null || upgradeDir == null || !pkgDir.exists() || !upgradeDir.exists()) {
            pkgDir = new File(rootDir, "pkg");
            upgradeDir = new File(rootDir, "upgrade");
        }

        if (logDir == null || !logDir.exists()) {
            logDir = new File(rootDir, "log");
        }
        if (apkDir == null || !apkDir.exists()) {
            apkDir = new File(rootDir, "apk");
        }
    }
}
