// Stand-in for com.shockwave.pdfium.util.Size of pdfium-android 1.9.2 (excluded: its native libraries cannot load on a desktop JVM): an immutable width x height in whole pixels.
package com.shockwave.pdfium.util;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Size)) return false;
        Size other = (Size) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() { return height ^ ((width << 16) | (width >>> 16)); }

    @Override
    public String toString() { return width + "x" + height; }
}
