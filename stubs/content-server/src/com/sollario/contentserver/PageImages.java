/*
 * Stand-in for the newspaper reader's content server (the real one can't be had): generated page and article
 * images, a solid colour per page (from edition and page number) with one band per article printed on it.
 */
package com.sollario.contentserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class PageImages {
    static final int DEFAULT_WIDTH = 400;

    private PageImages() {
    }

    static int clampWidth(int width) {
        return Math.max(50, Math.min(1600, width));
    }

    /** A page: its colour, with {@code articleCount} bands stacked top to bottom for articles from {@code firstArticle} on. */
    static BufferedImage page(String edGuid, int pageNum, int firstArticle, int articleCount, int width) {
        BufferedImage image = blank(width, pageColour(edGuid, pageNum));
        if (articleCount > 0) {
            int height = image.getHeight();
            int margin = width / 16;
            int gap = Math.max(2, margin / 2);
            int bandHeight = (height - 2 * margin - (articleCount - 1) * gap) / articleCount;
            Graphics2D g = image.createGraphics();
            for (int a = 0; a < articleCount; a++) {
                g.setColor(articleColour(edGuid, firstArticle + a));
                g.fillRect(margin, margin + a * (bandHeight + gap), width - 2 * margin, bandHeight);
            }
            g.dispose();
        }
        return image;
    }

    /** An article: the single colour of its band. */
    static BufferedImage article(String edGuid, int articleIndex, int width) {
        return blank(width, articleColour(edGuid, articleIndex));
    }

    static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static BufferedImage blank(int width, Color colour) {
        BufferedImage image = new BufferedImage(width, Math.round(width * 1.4f), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }

    private static Color pageColour(String edGuid, int pageNum) {
        return Color.getHSBColor(hue(edGuid) + pageNum * 0.137f, 0.25f, 0.95f);
    }

    private static Color articleColour(String edGuid, int articleIndex) {
        return Color.getHSBColor(hue(edGuid) + 0.5f + articleIndex * 0.211f, 0.7f, 0.7f);
    }

    private static float hue(String edGuid) {
        return ((edGuid.hashCode() * 0x9E3779B9) >>> 16) / 65536f;
    }
}
