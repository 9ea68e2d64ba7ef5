/*
 * Runs the tint servlet in an embedded Jetty and checks it over real HTTP. The checks cover
 * tinting with an optional overlay, 400 answers for bad parameters or paths, and that a repeated
 * request is served from its cache.
 */
package com.serotonin.web.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ServletHost;

public class TintImageServletTest {
	static Server server;
	static String base;

	@BeforeClass
	public static void startJetty() throws Exception {
		// Port 0 makes the system pick a free port. The port actually bound is then read from the
		// first connector and built into base.
		server = ServletHost.start(0, "webapp");
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/tint";
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	static HttpURLConnection get(String query) throws Exception {
		return (HttpURLConnection) new URL(base + query).openConnection();
	}

	static BufferedImage image(String query) throws Exception {
		HttpURLConnection c = get(query);
		// Checks the status and PNG content type before decoding, so a failed request is reported
		// as such instead of as a null image.
		assertEquals(200, c.getResponseCode());
		assertEquals("image/png", c.getContentType());
		try (InputStream in = c.getInputStream()) {
			return ImageIO.read(in);
		}
	}

	@Test
	public void tintsTheImageAndDrawsTheOverlayOnTop() throws Exception {
		BufferedImage b = image("?src=/img/sample.png&colour=ff0000&overlay=/img/overlay.png");
		// With an overlay, pixel (10,10) shows the red tint and pixel (1,1) is black. Without an
		// overlay, (1,1) carries the tint, green for "%2300ff00". So a leading '#' is accepted,
		// and a missing overlay file is ignored.
		assertEquals(0xffff0000, b.getRGB(10, 10));
		assertEquals(0xff000000, b.getRGB(1, 1));
		assertEquals(0xff00ff00, image("?src=/img/sample.png&colour=%2300ff00").getRGB(1, 1));
		assertEquals(0xff0000ff, image("?src=/img/sample.png&colour=0000ff&overlay=/img/none.png").getRGB(1, 1));
	}

	@Test
	public void refusesMissingAndOutsideSourcesAndBadColours() throws Exception {
		assertEquals(400, get("?colour=ff0000").getResponseCode());
		// Sources outside the web root, whether relative or with "/../", are refused, as are a
		// missing src, an absent source file and a colour that is not hex.
		assertEquals(400, get("?src=../pom.xml&colour=ff0000").getResponseCode());
		assertEquals(400, get("?src=/../pom.xml&colour=ff0000&overlay=/img/overlay.png").getResponseCode());
		assertEquals(400, get("?src=/img/nothere.png&colour=ff0000&overlay=/img/overlay.png").getResponseCode());
		assertEquals(400, get("?src=/img/sample.png&colour=red&overlay=/img/overlay.png").getResponseCode());
	}

	@Test
	public void answersARepeatedRequestFromTheCache() throws Exception {
		File f = new File("webapp/img/cache-test.png");
		Files.copy(new File("webapp/img/sample.png").toPath(), f.toPath());
		try {
			String q = "?src=/img/cache-test.png&colour=0000ff&overlay=/img/overlay.png";
			byte[] first = get(q).getInputStream().readAllBytes();
			// The source file is deleted before the second request. Identical bytes can therefore
			// only come from the servlet's cache.
			f.delete();
			assertArrayEquals(first, get(q).getInputStream().readAllBytes());
		} finally {
			// The file is deleted again in case an assertion failed before the first delete.
			f.delete();
		}
	}
}
