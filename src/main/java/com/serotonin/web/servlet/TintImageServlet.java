/*
 * Serves a PNG made from an image file in the web application, tinted with a requested colour and
 * optionally covered by a second image. doGet packs the src, colour and overlay query values into
 * a RequestParameters and passes it, with the ImageTinter, to sendImage. The tinter's retrieve
 * calls createImageData, which resolves both files through RequestParameters, tints the source,
 * draws the overlay on top and encodes the result. RequestParameters stores only the raw strings
 * and resolves files and colour again on each getter call.
 */
package com.serotonin.web.servlet;

import com.serotonin.InvalidArgumentException;
import com.serotonin.ShouldNeverHappenException;
import com.serotonin.cache.CachedObjectRetriever;
import com.serotonin.util.ColorUtils;
import com.serotonin.util.StringUtils;
import com.serotonin.util.image.ImageUtils;
import com.serotonin.util.image.SimpleImageFormat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TintImageServlet extends BaseServlet<TintImageServlet.RequestParameters> {
    private static final long serialVersionUID = -1L;
    /**
     * One tinter per servlet instance; it holds no state and only forwards to createImageData of
     * this servlet.
     */
    private final ImageTinter tinter = new ImageTinter();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Values are taken as they come; they are checked only later, in the RequestParameters
        // getters.
        String src = req.getParameter("src");
        String colour = req.getParameter("colour");
        String overlay = req.getParameter("overlay");

        RequestParameters params = new RequestParameters(src, colour, overlay);
        sendImage(params, tinter, resp);
    }

    /**
     * The order matters: the source is resolved and loaded, then tinted, and only then is the
     * overlay drawn, so the overlay keeps its own colours. An unresolvable src makes getSrc throw
     * InvalidArgumentException before anything is read.
     */
    byte[] createImageData(RequestParameters params) throws InvalidArgumentException, IOException, InterruptedException {
        File file = params.getSrc();
        Image orig = ImageUtils.loadImage(file);
        // Components come back as floats in 0..1; for example, a colour of (255,128,0) gives about
        // 1.0, 0.502 and 0.0, and the black default gives 0, 0 and 0.
        float[] buf = params.getColour().getRGBColorComponents(null);

        BufferedImage bi = ImageUtils.tintImage(orig, buf[0], buf[1], buf[2]);

        // getOverlay returns null when the path does not resolve, the file is missing, or the file
        // lies outside the context, so a bad overlay is skipped instead of failing the request.
        if (params.getOverlay() != null) {
            BufferedImage overlay = ImageIO.read(params.getOverlay());

            Graphics2D g = bi.createGraphics();
            // SRC_OVER at alpha 1 draws the overlay at full opacity, blended only by its own
            // alpha, from the top-left corner; any part beyond the tinted image's bounds is
            // clipped.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
            g.drawImage(overlay, 0, 0, null);
            g.dispose();
        }

        return ImageUtils.encodeImage(bi, new SimpleImageFormat("PNG"));
    }

    /**
     * Adapts createImageData to the CachedObjectRetriever interface that sendImage takes.
     */
    class ImageTinter implements CachedObjectRetriever<RequestParameters, byte[]> {
        @Override
        public byte[] retrieve(RequestParameters params) throws Exception {
            try {
                return createImageData(params);
            }
            catch (InterruptedException e) {
                throw new ShouldNeverHappenException(e);
            }
        }
    }

    /**
     * Inner class, because its getters need the servlet's getServletContext.
     */
    class RequestParameters {
        private final String src;
        private final String colour;
        private final String overlay;

        public RequestParameters(String src, String colour, String overlay) {
            this.src = src;
            this.colour = colour;
            this.overlay = overlay;
        }

        /**
         * src must map to a real path, exist, and lie inside the web root; otherwise an
         * InvalidArgumentException names the requested src.
         */
        public File getSrc() throws InvalidArgumentException {
            String path = getServletContext().getRealPath(src);
            File file = path == null ? null : new File(path);
            if (file == null || !file.exists() || !isWithinContext(file))
                throw new InvalidArgumentException("File does not exist: " + src);
            return file;
        }

        /**
         * Canonical paths resolve ".." segments and symbolic links before the comparison. The
         * separator is appended so that, with base /app, the path /app2/x is rejected while /app/x
         * is accepted. A null root or an IOException counts as outside.
         */
        private boolean isWithinContext(File file) {
            String root = getServletContext().getRealPath("/");
            if (root == null)
                return false;
            try {
                String base = new File(root).getCanonicalPath();
                String path = file.getCanonicalPath();
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                return path.equals(base) || path.startsWith(prefix);
            }
            catch (IOException e) {
                return false;
            }
        }

        /**
         * A null or empty colour falls back to black.
         */
        public Color getColour() throws InvalidArgumentException {
            Color c = Color.black;
            if (!StringUtils.isEmpty(colour))
                c = ColorUtils.toColor(colour);
            return c;
        }

        /**
         * Unlike getSrc, this never throws: an overlay that does not qualify just becomes null.
         */
        public File getOverlay() {
            String path = getServletContext().getRealPath(overlay);
            File file = path == null ? null : new File(path);
            if (file != null && (!file.exists() || !isWithinContext(file)))
                file = null;
            return file;
        }

        /**
         * Hash and equality both use the three raw strings, null-safe, so two requests with
         * identical query values are equal even if their files later resolve differently.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((colour == null) ? 0 : colour.hashCode());
            result = prime * result + ((overlay == null) ? 0 : overlay.hashCode());
            result = prime * result + ((src == null) ? 0 : src.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            RequestParameters other = (RequestParameters) obj;
            if (colour == null) {
                if (other.colour != null)
                    return false;
            }
            else if (!colour.equals(other.colour))
                return false;
            if (overlay == null) {
                if (other.overlay != null)
                    return false;
            }
            else if (!overlay.equals(other.overlay))
                return false;
            if (src == null) {
                if (other.src != null)
                    return false;
            }
            else if (!src.equals(other.src))
                return false;
            return true;
        }
    }
}
