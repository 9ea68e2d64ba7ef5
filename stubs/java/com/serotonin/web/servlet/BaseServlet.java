/*
 * Stand-in for Serotonin's BaseServlet: answers image bytes made by a retriever, cached by the
 * request parameters; a retriever's InvalidArgumentException is answered with 400.
 */
package com.serotonin.web.servlet;

import com.serotonin.InvalidArgumentException;
import com.serotonin.cache.CachedObjectRetriever;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseServlet<P> extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private final Map<P, byte[]> cache = new ConcurrentHashMap<P, byte[]>();

	protected void sendImage(P params, CachedObjectRetriever<P, byte[]> retriever, HttpServletResponse resp)
			throws ServletException, IOException {
		byte[] data = cache.get(params);
		if (data == null) {
			try {
				data = retriever.retrieve(params);
			} catch (InvalidArgumentException e) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
				return;
			} catch (Exception e) {
				throw new ServletException(e);
			}
			cache.put(params, data);
		}
		resp.setContentType(URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data)));
		resp.setContentLength(data.length);
		resp.getOutputStream().write(data);
	}
}
