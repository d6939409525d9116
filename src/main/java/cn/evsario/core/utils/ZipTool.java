package cn.evsario.core.utils;

import cn.evsario.core.utils.logger.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/***
 * 解压zip文件，并将文件名按UTF-8重新解码，以便处理中文文件名
 * 
 * */
public class ZipTool {

	private static final String TAG = "ZipTool";

	public static int  unzip(File zipFile, File folder) throws ZipException,
			IOException {
		ZipFile zfile = new ZipFile(zipFile);
		Enumeration<? extends ZipEntry> zList = zfile.entries();
		ZipEntry ze = null;
		byte[] buf = new byte[1024];
		while (zList.hasMoreElements()) {
			ze = zList.nextElement();
			if (ze.isDirectory()) {
				Log.d(TAG, "ze.getName() = " + ze.getName());
				String dirstr = folder.getAbsolutePath() + File.separator + ze.getName();
				dirstr = new String(dirstr.getBytes("8859_1"), "UTF-8");
				Log.d(TAG, "extract dir = " + dirstr);
				File f = new File(dirstr);
				// Checked on the decoded path, since that is the directory actually created.
				if (!isInsideFolder(folder, f)) {
					// Close the archive before throwing so it is not left open.
					zfile.close();
					throw new ZipException("Entry is outside the target folder: " + ze.getName());
				}
				f.mkdir();
		
				continue;
			}
			Log.d(TAG, "ze.getName() = " + ze.getName());

			File target = decodeAbsFilePath(folder, ze.getName());
			// Containment is checked on the decoded target, which is the path actually written.
			if (!isInsideFolder(folder, target)) {
				zfile.close();
				throw new ZipException("Entry is outside the target folder: " + ze.getName());
			}
			// The parent directory must already exist, made by an earlier directory entry;
			// otherwise FileOutputStream throws.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
			InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
			int readLen = 0;
			while ((readLen = is.read(buf, 0, 1024)) != -1) {
				os.write(buf, 0, readLen);
			}
			is.close();
			os.close();
		}
		zfile.close();

		// Always 0 on success; failures surface as exceptions.
		return 0;
	}

	private static boolean isInsideFolder(File folder, File target) throws IOException {
		// Canonical paths resolve ".." and symlinks before the comparison.
		String base = folder.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Compare against base plus separator so /data/out2 is not taken as inside /data/out.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	public static File decodeAbsFilePath(File baseDir , String absFileName){
		String[] paths = absFileName.split(File.separator);
		
		int sz =paths.length;
		for(int i=0 ;i<sz;++i){
			try {
				// Each char below 256 turns back into one byte, and those bytes are read again as
				// UTF-8.
				paths[i] = new String(paths[i].getBytes("ISO-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.d(TAG, "解码zip文件路径异常", e);
			}
		}
		
		File file = null;
		if(paths.length ==1){
			file =new File(baseDir, paths[0]);
		}else{
			String[] relativeDirs = new String[paths.length -1];
			System.arraycopy(paths, 0, relativeDirs, 0, paths.length -1 );
			
			file = new File(baseDir.getAbsolutePath() + File.separator + ArrayUtils.join(File.separator, relativeDirs), paths[paths.length -1]);
		}
		
		
		return file;
	}
	

}
