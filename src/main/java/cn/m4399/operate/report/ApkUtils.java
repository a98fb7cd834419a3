/*
 * Reads an APK as a zip archive to take a channel label from the name of a marker directory entry,
 * and computes a file's MD5 as lowercase hex. getFileMd5 streams the file through a
 * DigestInputStream and passes the digest to digestToHex, which turns a null digest into a null
 * result.
 */
package cn.m4399.operate.report;

import cn.m4399.recharge.utils.device.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkUtils {


	public static String getChannelName(String apkPath)
	{
		// Stays empty when no directory entry matches or the archive cannot be opened.
		String result = "";
		Logger.debug("Start at: " + System.currentTimeMillis());

		try {
			ZipFile zipfile = new ZipFile(apkPath);

			if (zipfile != null) {
				//遍历所有的entry
				for (Enumeration<? extends ZipEntry> entries = zipfile
						.entries(); entries.hasMoreElements(); ) {
					ZipEntry entry = entries.nextElement();
					String entryName = entry.getName();

					//判断渠道目录存在，找到之后返回渠道号
					if (entry.isDirectory() && entry.getSize() == 0 && entryName.indexOf("assets/m4399") != -1) {
						//提取渠道号
						result = entryName.substring(entryName.indexOf('_') + 1, entryName.lastIndexOf("/"));
						break;
					}
				}

				zipfile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Logger.info("End at: " + System.currentTimeMillis() + ", detect channel name: " + result);

		return result;
	}

	public static String getFileMd5(File file) {
		// A null, missing or non-regular file gives null rather than a hash.
		if (file == null || !file.exists() || !file.isFile())
			return null;

		MessageDigest digest = null;
		DigestInputStream in = null;

		try {
			digest = MessageDigest.getInstance("MD5");
			in = new DigestInputStream(new FileInputStream(file), digest);
			byte[] buffer = new byte[1024];
			// The bytes are discarded; reading through the DigestInputStream is what feeds them
			// into the digest.
			while (in.read(buffer) != -1)
				;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Clearing the digest makes a read failure return null instead of a hash of partial
			// data.
			digest = null;
		} catch (Exception e) {
			e.printStackTrace();
			digest = null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return digestToHex(digest);
	}



	private static String digestToHex(MessageDigest digest) {
		if (digest == null)
			return null;

		StringBuffer hash = new StringBuffer();
		byte[] digestByte = digest.digest();
		for (int i = 0; i < digestByte.length; i++) {
			// Pads bytes below 0x10 with a leading zero (0x0A gives "0a"), so every byte yields
			// two characters and an MD5 gives 32.
			if (Integer.toHexString(0xFF & digestByte[i]).length() == 1) {
				hash.append("0").append(Integer.toHexString(0xFF & digestByte[i]));
			} else {
				hash.append(Integer.toHexString(0xFF & digestByte[i]));
			}
		}
		return hash.toString();
	}
}
