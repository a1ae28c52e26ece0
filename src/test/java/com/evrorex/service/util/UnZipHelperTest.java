package com.evrorex.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrorex.service.config.transfer.Config;
import com.evrorex.ui.helper.ProgressListener;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The config package: a ZipCrypto zip whose entry 0 is the config JSON, read as ConfigService does
 * (download stream, UnZipHelper with the password, ParserHelper's mapper).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class UnZipHelperTest {

	private static final String CONFIG_JSON = "{\"modules\":[{\"moduleId\":1,\"tabIndex\":0,\"gridSize\":0,"
			+ "\"cacheTime\":5,\"templateId\":0,\"requiresAuth\":false,\"moduleType\":\"shell\",\"tabTitle\":\"Home\"}],"
			+ "\"settings\":{\"shortName\":\"Demo\",\"genericDictionary\":{\"city\":\"Oslo\"}}}";

	private static byte[] zip(String password, CompressionMethod method, String... contents) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos, password.toCharArray());
		for (int i = 0; i < contents.length; i++) {
			byte[] data = contents[i].getBytes("UTF-8");
			ZipParameters p = new ZipParameters();
			p.setFileNameInZip("entry" + i + ".json");
			p.setCompressionMethod(method);
			p.setEncryptFiles(true);
			p.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
			p.setEntrySize(data.length);
			zos.putNextEntry(p);
			zos.write(data);
			zos.closeEntry();
		}
		zos.close();
		return bos.toByteArray();
	}

	private static ArrayList<String> download(byte[] zip, String password, final List<Integer> progress) {
		ProgressInputStream in = new ProgressInputStream(new ByteArrayInputStream(zip), zip.length,
				new ProgressListener() {
					@Override
					public void progressUpdate(int percent) {
						progress.add(percent);
					}
				});
		return UnZipHelper.unZipString(in, password);
	}

	@Test
	public void readsEncryptedConfigPackage() throws Exception {
		List<Integer> progress = new ArrayList<Integer>();
		ArrayList<String> content = download(zip("s3cret", CompressionMethod.DEFLATE, CONFIG_JSON, "{\"second\":1}"),
				"s3cret", progress);

		assertEquals(2, content.size());
		Config config = ParserHelper.getObjectMapper().readValue(content.get(0), Config.class);
		assertEquals("Home", config.getModules().get(0).getTabTitle());
		assertEquals("Oslo", config.getSettings().getGenericDictionary().get("city"));
		assertEquals("{\"second\":1}", content.get(1));
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

		// stored (uncompressed) entries decrypt too
		assertEquals(CONFIG_JSON, download(zip("pw", CompressionMethod.STORE, CONFIG_JSON), "pw", progress).get(0));
	}

	@Test
	public void wrongPasswordGivesNoContent() throws Exception {
		List<Integer> progress = new ArrayList<Integer>();
		assertTrue(download(zip("s3cret", CompressionMethod.DEFLATE, CONFIG_JSON), "guess", progress).isEmpty());
	}

}
