package com.zalderel.ctwl.shell;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The phone's package parser for a downloaded archive: Robolectric parses an archive only without
 * GET_SIGNATURES, so this parses it that way and fills {@code signatures} from the certificates that the
 * archive's entries really carry (JAR signing; null when it carries none).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowArchivePackageManager extends ShadowApplicationPackageManager {

	@Implementation
	@Override
	protected PackageInfo getPackageArchiveInfo(String path, int flags) {
		PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
		if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
			try {
				info.signatures = signatures(path);
			} catch (IOException | SecurityException e) {
				return null; // unreadable, or a signed entry that does not match its signature
			}
		}
		return info;
	}

	private static Signature[] signatures(String path) throws IOException {
		try (JarFile jar = new JarFile(path, true)) {
			byte[] buffer = new byte[8192];
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
				JarEntry entry = entries.nextElement();
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				try (InputStream in = jar.getInputStream(entry)) {
					while (in.read(buffer) >= 0) {
						// certificates are known once the entry has been read to its end
					}
				}
				Certificate[] certs = entry.getCertificates();
				if (certs == null) {
					return null;
				}
				Signature[] signatures = new Signature[certs.length];
				for (int i = 0; i < certs.length; i++) {
					signatures[i] = new Signature(certs[i].getEncoded());
				}
				return signatures;
			}
			return null;
		} catch (CertificateEncodingException e) {
			throw new IOException(e);
		}
	}
}
